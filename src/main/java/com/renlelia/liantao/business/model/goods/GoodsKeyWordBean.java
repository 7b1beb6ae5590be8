package com.renlelia.liantao.business.model.goods;

/**
 * 热门搜索词
 */
public class GoodsKeyWordBean {
    private String name;

    public String getName() { return name; }
}
