/*
 * Holds kouling, kuaiZhanUrl and h5Url as Strings with plain getters and setters. ItemConfigBean
 * has the same three fields but is a distinct type, so one cannot be passed where the other is
 * expected.
 */
package com.renlelia.liantao.business.model.goods;

public class EleBean {

    private String kouling;
    private String kuaiZhanUrl;
    private String h5Url;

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

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
