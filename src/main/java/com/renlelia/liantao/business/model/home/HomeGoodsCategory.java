package com.renlelia.liantao.business.model.home;

/**
 * 首页商品分类
 */
public class HomeGoodsCategory {
}
