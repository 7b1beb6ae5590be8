package com.renlelia.liantao.business.model.home;

import java.io.Serializable;
import java.util.List;

/**
 * 商品一级分类；type 1 精选，2 猜你喜欢
 */
public class GoodsCategoryBean implements Serializable {
    private String cid;
    private String mainName;
    private int type;
    private List<DataBean> data;

    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getMainName() { return mainName; }
    public void setMainName(String mainName) { this.mainName = mainName; }
    public int getType() { return type; }
    public List<DataBean> getData() { return data; }
}
