/*
 * Combines the data for one item view: an item search view object, an item kouling info object, a
 * favorite flag and a list of ItemRecommendVoBean entries, each with a plain getter and setter.
 */
package com.renlelia.liantao.business.model.goods;

import java.util.List;

public class ItemDetailBean {

    private TaobaoItemSearchVoBean taobaoItemSearchVo;
    private TaobaoItemKouLingInfoBean taobaoItemKouLingInfo;
    /**
     * A primitive boolean, so it reads false, not null, when never set.
     */
    private boolean favorite;
    private List<ItemRecommendVoBean> list;

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public TaobaoItemKouLingInfoBean getTaobaoItemKouLingInfo() {
        return taobaoItemKouLingInfo;
    }

    public void setTaobaoItemKouLingInfo(TaobaoItemKouLingInfoBean taobaoItemKouLingInfo) {
        this.taobaoItemKouLingInfo = taobaoItemKouLingInfo;
    }

    public TaobaoItemSearchVoBean getTaobaoItemSearchVo() {
        return taobaoItemSearchVo;
    }

    public void setTaobaoItemSearchVo(TaobaoItemSearchVoBean taobaoItemSearchVo) {
        this.taobaoItemSearchVo = taobaoItemSearchVo;
    }

    public List<ItemRecommendVoBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show through
     * getList.
     */
    public void setList(List<ItemRecommendVoBean> list) {
        this.list = list;
    }
}
