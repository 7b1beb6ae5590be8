/*
 * Holds three home-page figures for city promoters, all as Strings, with plain getters and setters
 * and no logic.
 */
package com.renlelia.liantao.business.model.citypartner;

public class CityPeopleHomeBean {


    /**
     * cityPepoleCount
     * 城市推广人总数；
     */
    private String cityPepoleCount;
    /**
     * monthCount String
     *     本月推广人数；
     */
    private String monthCount;
    /**
     * monthTargetCount String
     *     本月的最低目标的人数；
     */
    private String monthTargetCount;


    public String getCityPepoleCount() {
        return cityPepoleCount;
    }

    public void setCityPepoleCount(String cityPepoleCount) {
        this.cityPepoleCount = cityPepoleCount;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }

    /**
     * The target and the monthly count are both text, so comparing progress against the target
     * means parsing both, and either may be null if never set.
     */
    public String getMonthTargetCount() {
        return monthTargetCount;
    }

    public void setMonthTargetCount(String monthTargetCount) {
        this.monthTargetCount = monthTargetCount;
    }
}
