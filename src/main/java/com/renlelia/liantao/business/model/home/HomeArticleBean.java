package com.renlelia.liantao.business.model.home;

/**
 * 首页文章
 */
public class HomeArticleBean {
}
