/*
 * Wraps a SysTaskTicketBean list with isExchange, a boxed Integer preset to 0. It reads 0 until
 * set, but setIsExchange(null) stores null, which throws if unboxed.
 */
package com.renlelia.liantao.business.model.task;

import java.util.List;

public class SysTaskTicketNewBean {


    private Integer isExchange = 0;

    public Integer getIsExchange() {
        return isExchange;
    }

    public void setIsExchange(Integer isExchange) {
        this.isExchange = isExchange;
    }


    private List<SysTaskTicketBean> list;


    public List<SysTaskTicketBean> getList() {
        return list;
    }

    public void setList(List<SysTaskTicketBean> list) {
        this.list = list;
    }


}
