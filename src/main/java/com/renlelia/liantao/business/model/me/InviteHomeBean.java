package com.renlelia.liantao.business.model.me;

import java.util.List;

/**
 * 邀请页数据：邀请码、邀请链接、客服微信与海报列表
 */
public class InviteHomeBean {
    private String inviteCode;
    private String newInviteUrl;
    private String wxAccount;
    private List<PosterBean> posterList;

    public String getInviteCode() { return inviteCode; }
    public String getNewInviteUrl() { return newInviteUrl; }
    public String getWxAccount() { return wxAccount; }
    public List<PosterBean> getPosterList() { return posterList; }

    public static class PosterBean {
        private String url;

        public String getUrl() { return url; }
    }
}
