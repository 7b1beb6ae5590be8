/*
 * Holds a click URL, page name and terminal type as plain strings with getters and setters.
 * Nothing here checks or converts them, so each field stays null until set.
 */
package com.renlelia.liantao.business.model.home;

/**
 * 类描述：活动
 */

public class HomeActivityBean {
    private String clickUrl;
    private String pageName;
    private String terminalType;

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }
}
