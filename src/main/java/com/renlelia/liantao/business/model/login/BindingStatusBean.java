/*
 * One int flag; an int field starts at 0, so a bean whose value was never set reads as not bound.
 */
package com.renlelia.liantao.business.model.login;

/**
 * 是否三方登录
 */
public class BindingStatusBean {

    /**
     * 是否绑定过 1：是，0，否
     */
    private int isBinding;

    public int getIsBinding() {
        return isBinding;
    }

    public void setIsBinding(int isBinding) {
        this.isBinding = isBinding;
    }
}
