/*
 * Collects the lists behind one combined response: categories, ads, links, articles, seckill
 * entries, fixed and dynamic link groups, and KingKongBean entries. Each getter returns the stored
 * list reference and each setter stores the one given, with no copying, null check or default. Any
 * list may therefore be null until set, and edits through a returned list change this object.
 */
package com.renlelia.liantao.business.model.home;

import com.renlelia.liantao.business.model.goods.HomeSeckillBean;

import java.util.List;

public class UnifyBean {
    private List<HomeGoodsCategory> cateList;
    private List<HomeAdBean> adList;
    private List<HomeLinksBean> linksList;
    private List<HomeArticleBean> articleList;
    private List<HomeSeckillBean> seckillList;
    /**
     * Same element type as linksList, kept as a separate list.
     */
    private List<HomeLinksBean> fixedLinksList;
    /**
     * Each inner list holds one group of HomeLinksBean, so an empty outer list and an empty inner
     * group are different cases.
     */
    private List<List<HomeLinksBean>> dynamicLinksList;
    private List<KingKongBean> kingKongList;

    public List<HomeGoodsCategory> getCateList() {
        return cateList;
    }

    public void setCateList(List<HomeGoodsCategory> cateList) {
        this.cateList = cateList;
    }

    public List<HomeAdBean> getAdList() {
        return adList;
    }

    public void setAdList(List<HomeAdBean> adList) {
        this.adList = adList;
    }

    public List<HomeLinksBean> getLinksList() {
        return linksList;
    }

    public void setLinksList(List<HomeLinksBean> linksList) {
        this.linksList = linksList;
    }

    public List<HomeArticleBean> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<HomeArticleBean> articleList) {
        this.articleList = articleList;
    }

    public List<HomeSeckillBean> getSeckillList() {
        return seckillList;
    }

    public void setSeckillList(List<HomeSeckillBean> seckillList) {
        this.seckillList = seckillList;
    }

    public List<HomeLinksBean> getFixedLinksList() {
        return fixedLinksList;
    }

    public void setFixedLinksList(List<HomeLinksBean> fixedLinksList) {
        this.fixedLinksList = fixedLinksList;
    }

    public List<List<HomeLinksBean>> getDynamicLinksList() {
        return dynamicLinksList;
    }

    public void setDynamicLinksList(List<List<HomeLinksBean>> dynamicLinksList) {
        this.dynamicLinksList = dynamicLinksList;
    }

    public List<KingKongBean> getKingKongList() {
        return kingKongList;
    }

    public void setKingKongList(List<KingKongBean> kingKongList) {
        this.kingKongList = kingKongList;
    }
}
