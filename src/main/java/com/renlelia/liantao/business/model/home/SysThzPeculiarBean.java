/*
 * Holds one shared post record: text, title, pictures, links, prices and counters, mostly as
 * strings. Four getters derive a display form on first use and cache it. getCopyText unescapes
 * HTML entities, while getText and getTitle URL-decode as UTF-8 and then unescape HTML. getPics
 * turns picUrl into a list. The decoded values live in separate fields that no setter clears, so
 * setting copyText, text, title or picUrl after the first read leaves the getter returning the
 * earlier result.
 */
package com.renlelia.liantao.business.model.home;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

public class SysThzPeculiarBean {

    private String copyText;

    /**
     * 只转换一次html转义字符串
     */
    private String decodeCopyText;

    private String peculiarTypeId;
    /**
     * 图片链接，JSON数组或单个链接
     */
    private String picUrl;
    private List<String> pics;
    /**
     * 分享文本
     */
    private String text;


    /**
     * 只转换一次html转义字符串
     */
    private String decodeText;
    /**
     * 链接原始地址
     */
    private String webUrl;

    private String mp4Url;
    /**
     * 插入时间
     */
    private String createDate;

    private String ids;
    /**
     * 唯一采集ID
     */
    private String id;
    /**
     * itemsInfo
     * 包含信息：券后价，券面额，原价，商品id
     */
    private String itemsInfo;
    /**
     * 状态
     */
    private int status;
    /**
     * 更新时间
     */
    private String updateDate;
    /**
     * 用户ID
     */
    private int userId;
    /**
     * zkFinalPrice and couponPrices are stored and returned as given, with no parsing or
     * conversion.
     */
    private String zkFinalPrice;
    private String couponPrices;

    private String title;

    /**
     * 只转换一次html转义字符串
     */
    private String decodeTitle;

    /**
     * 微信分享点击次数
     */
    private int wxFxCount;
    /**
     * 分享平台
     * */
    private int types;

    /**
     * 商品数量
     * */
    private int itemTypes;

    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }

    /**
     * Entities are unescaped once, so text such as "&amp;lt;" becomes "&lt;" and is not unescaped
     * a second time on later calls.
     */
    public String getCopyText() {
        if (decodeCopyText == null) {
            decodeCopyText = StringEscapeUtils.unescapeHtml4(copyText);
        }
        return decodeCopyText;
    }

    /**
     * A picUrl containing "[" anywhere is parsed by Gson as a JSON array of strings, so
     * ["a.jpg","b.jpg"] gives two entries. Any other value becomes a one-element list, so a.jpg
     * gives [a.jpg]. A null picUrl returns null and is checked again on the next call. Malformed
     * array text makes Gson throw.
     */
    public List<String> getPics() {
        if (pics == null && picUrl != null) {
            if (picUrl.contains("[")) {
                TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
                };
                // Builds a fresh Gson for each parse; the TypeToken carries List<String>, so the
                // elements come back as strings.
                pics = new Gson().fromJson(picUrl, typeToken.getType());
            } else {
                // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries
                // from this result.
                pics = Arrays.asList(picUrl);
            }
        }
        return pics;
    }

    public String getCouponPrices() {
        return couponPrices;
    }

    public void setCouponPrices(String couponPrices) {
        this.couponPrices = couponPrices;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public int getItemTypes() {
        return itemTypes;
    }

    public void setItemTypes(int itemTypes) {
        this.itemTypes = itemTypes;
    }

    public String getItemsInfo() {
        return itemsInfo;
    }

    public void setItemsInfo(String itemsInfo) {
        this.itemsInfo = itemsInfo;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public String getPeculiarTypeId() {
        return peculiarTypeId;
    }

    public void setPeculiarTypeId(String peculiarTypeId) {
        this.peculiarTypeId = peculiarTypeId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * URL-decodes as UTF-8 before unescaping HTML, so "a%26amp%3Bb" becomes "a&amp;b" and then
     * "a&b". URLDecoder also turns "+" into a space.
     */
    public String getText() {
        if (decodeText == null) {
            try {
                decodeText = StringEscapeUtils.unescapeHtml4(URLDecoder.decode(text,"UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A malformed percent escape such as "%zz" raises IllegalArgumentException. The
                // raw text is then cached unchanged, so the failure is logged only once.
                e.printStackTrace();
                decodeText = text;
            }
        }
        return decodeText;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Decodes the same way as getText, with the same fallback to the raw title when decoding
     * fails.
     */
    public String getTitle() {
        if (decodeTitle == null) {
            try {
                decodeTitle = StringEscapeUtils.unescapeHtml4(URLDecoder.decode(title,"UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
                decodeTitle = title;
            }
        }
        return decodeTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getWxFxCount() {
        return wxFxCount;
    }

    public void setWxFxCount(int wxFxCount) {
        this.wxFxCount = wxFxCount;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    public void setZkFinalPrice(String zkFinalPrice) {
        this.zkFinalPrice = zkFinalPrice;
    }

    /**
     * Describes one item with a coupon price, final price and picture URL as strings, and a
     * numeric long id, unlike the String id of the outer record.
     */
    public static class ItemInfoBean {
        private String couponPrices;
        private long id;
        private String zkFinalPrice;
        private String picUrl;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCouponPrices() {
            return couponPrices;
        }

        public void setCouponPrices(String couponPrices) {
            this.couponPrices = couponPrices;
        }

        public String getZkFinalPrice() {
            return zkFinalPrice;
        }

        public void setZkFinalPrice(String zkFinalPrice) {
            this.zkFinalPrice = zkFinalPrice;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
