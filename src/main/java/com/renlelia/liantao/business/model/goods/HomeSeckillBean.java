/*
 * Pairs a textual start time and a list of seckill items with a cached millisecond form of that
 * start time.
 */
package com.renlelia.liantao.business.model.goods;

import com.blankj.utilcode.util.TimeUtils;

import java.util.List;

public class HomeSeckillBean {

    private String startTime;
    private long startTimeMillis;
    private List<TaobaoSeckillItemBean> seckillItemTaobaoPageInfo;

    /**
     * A zero field means not yet computed: the first call parses startTime with
     * TimeUtils.string2Millis and stores the result, and later calls return it without parsing.
     * setStartTime does not reset it, so set startTime before the first call.
     */
    public long getStartTimeMillis() {
        if (startTimeMillis == 0) {
            startTimeMillis = TimeUtils.string2Millis(startTime);
        }
        return startTimeMillis;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public List<TaobaoSeckillItemBean> getSeckillItemTaobaoPageInfo() {
        return seckillItemTaobaoPageInfo;
    }

    public void setSeckillItemTaobaoPageInfo(List<TaobaoSeckillItemBean> seckillItemTaobaoPageInfo) {
        this.seckillItemTaobaoPageInfo = seckillItemTaobaoPageInfo;
    }
}
