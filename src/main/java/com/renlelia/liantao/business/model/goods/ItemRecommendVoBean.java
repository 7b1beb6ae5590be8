package com.renlelia.liantao.business.model.goods;

/**
 * 商品详情的推荐商品
 */
public class ItemRecommendVoBean {
}
