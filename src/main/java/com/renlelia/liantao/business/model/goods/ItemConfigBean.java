/*
 * Holds h5Url, kouling and kuaiZhanUrl as Strings with plain getters and setters and no logic,
 * each null until set. EleBean has the same fields but is a distinct type.
 */
package com.renlelia.liantao.business.model.goods;

public class ItemConfigBean {

    private String h5Url;
    private String kouling;
    private String kuaiZhanUrl;

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getKouling() {
        return kouling;
    }

    public void setKouling(String kouling) {
        this.kouling = kouling;
    }

    public String getKuaiZhanUrl() {
        return kuaiZhanUrl;
    }

    public void setKuaiZhanUrl(String kuaiZhanUrl) {
        this.kuaiZhanUrl = kuaiZhanUrl;
    }
}
