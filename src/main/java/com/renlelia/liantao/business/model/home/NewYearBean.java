/*
 * Groups one background image string with three lists: TaobaoItemBean items, HomeAdBean ads and
 * PddItemBean items. Getters return the stored list itself and setters store the given reference,
 * so a caller's edits to a returned list show through this object. Fields stay null until set.
 */
package com.renlelia.liantao.business.model.home;

import com.renlelia.liantao.business.model.goods.TaobaoItemBean;
import com.renlelia.liantao.business.model.pingduoduo.PddItemBean;

import java.util.List;

public class NewYearBean {
    private String backgroundImages;
    private List<TaobaoItemBean> taobaoitemList;
    private List<HomeAdBean> homeAdList;
    private List<PddItemBean> itemList;

    public String getBackgroundImages() {
        return backgroundImages;
    }

    public void setBackgroundImages(String backgroundImages) {
        this.backgroundImages = backgroundImages;
    }

    public List<TaobaoItemBean> getTaobaoitemList() {
        return taobaoitemList;
    }

    public void setTaobaoitemList(List<TaobaoItemBean> taobaoitemList) {
        this.taobaoitemList = taobaoitemList;
    }

    public List<HomeAdBean> getHomeAdList() {
        return homeAdList;
    }

    public void setHomeAdList(List<HomeAdBean> homeAdList) {
        this.homeAdList = homeAdList;
    }

    public List<PddItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<PddItemBean> itemList) {
        this.itemList = itemList;
    }
}
