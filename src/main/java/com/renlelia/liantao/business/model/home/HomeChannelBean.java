package com.renlelia.liantao.business.model.home;

/**
 * 首页频道
 */
public class HomeChannelBean {
}
