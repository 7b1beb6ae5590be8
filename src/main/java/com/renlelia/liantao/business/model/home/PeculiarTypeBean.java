package com.renlelia.liantao.business.model.home;

import java.io.Serializable;
import java.util.List;

/**
 * 商学院分类及其子分类
 */
public class PeculiarTypeBean implements Serializable {
    private String id;
    private String name;
    private String icoUrl;
    private String picUrl;
    private List<PeculiarTypeBean> childs;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getIcoUrl() { return icoUrl; }
    public String getPicUrl() { return picUrl; }
    public List<PeculiarTypeBean> getChilds() { return childs; }
}
