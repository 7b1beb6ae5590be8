/*
 * Wraps PddItemBean results in goods_list, which is null rather than empty until set, so iterate
 * only after a null check.
 */
package com.renlelia.liantao.business.model.pingduoduo;

import java.util.List;

public class SearchItemResultVoBean {

    private List<PddItemBean> goods_list;

    public List<PddItemBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<PddItemBean> goods_list) {
        this.goods_list = goods_list;
    }
}
