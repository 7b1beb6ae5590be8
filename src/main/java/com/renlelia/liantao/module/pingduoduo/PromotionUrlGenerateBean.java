package com.renlelia.liantao.module.pingduoduo;

/**
 * 拼多多推广链接（/pdd/item/promotionurl/generate）
 */
public class PromotionUrlGenerateBean {
    private String shortUrl;
    private String mobileShortUrl;

    public String getShortUrl() { return shortUrl; }
    public String getMobileShortUrl() { return mobileShortUrl; }
}
