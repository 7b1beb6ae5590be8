/*
 * Wraps one list of search result beans, kept by reference by setGoods and returned as is by
 * getGoods.
 */
package com.renlelia.liantao.business.model.goods;

import java.util.List;

public class SearchGoodsResultBean {

    private List<TaobaoItemSearchBean> goods;

    public List<TaobaoItemSearchBean> getGoods() {
        return goods;
    }

    public void setGoods(List<TaobaoItemSearchBean> goods) {
        this.goods = goods;
    }
}
