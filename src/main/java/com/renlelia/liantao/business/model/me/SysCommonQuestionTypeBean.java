package com.renlelia.liantao.business.model.me;

import java.io.Serializable;
import java.util.List;

/**
 * 常见问题分类；isExpand 为列表展开状态（本地）
 */
public class SysCommonQuestionTypeBean {
    private String name;
    private String icoUrl;
    private List<SysCommonQuestion> childs;
    private boolean isExpand;

    public String getName() { return name; }
    public String getIcoUrl() { return icoUrl; }
    public List<SysCommonQuestion> getChilds() { return childs; }
    public boolean isExpand() { return isExpand; }
    public void setExpand(boolean isExpand) { this.isExpand = isExpand; }

    public static class SysCommonQuestion implements Serializable {
        private String title;
        private String text;

        public String getTitle() { return title; }
        public String getText() { return text; }
    }
}
