/*
 * A serializable pair of an image URL string and a sonName string, with plain getters and setters
 * and no checks or defaults.
 */
package com.renlelia.liantao.business.model.home;

import java.io.Serializable;

public class InfoBean implements Serializable {
    private String imgurl;
    private String sonName;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getSonName() {
        return sonName;
    }

    public void setSonName(String sonName) {
        this.sonName = sonName;
    }
}
