package com.renlelia.liantao.business.model.goods;

import java.util.List;

/**
 * 分页列表
 */
public class ListBean<T> {
    private List<T> list;

    public List<T> getList() { return list; }
}
