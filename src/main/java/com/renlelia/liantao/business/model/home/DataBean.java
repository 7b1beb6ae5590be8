package com.renlelia.liantao.business.model.home;

import java.io.Serializable;
import java.util.List;

/**
 * 二级分类及其三级分类
 */
public class DataBean implements Serializable {
    private String nextName;
    private List<InfoBean> info;

    public String getNextName() { return nextName; }
    public List<InfoBean> getInfo() { return info; }
}
