package com.renlelia.liantao.business.model.common;

/**
 * 通用操作结果
 */
public class CommonResultBean {
    private boolean ok;

    public boolean isOk() { return ok; }
}
