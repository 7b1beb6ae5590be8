/*
 * Groups a login result: a token string, a UserBean, and lastBindCount, which is kept as a String
 * rather than a number. All three start null and are filled only by their setters, and nothing
 * here checks them or links them to each other.
 */
package com.renlelia.liantao.business.model.login;

import com.renlelia.liantao.business.model.user.UserBean;

public class LoginResultBean {
    private String lastBindCount;
    private String token;
    private UserBean userBase;

    public String getLastBindCount() {
        return lastBindCount;
    }

    public void setLastBindCount(String lastBindCount) {
        this.lastBindCount = lastBindCount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserBean getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBean userBase) {
        this.userBase = userBase;
    }
}
