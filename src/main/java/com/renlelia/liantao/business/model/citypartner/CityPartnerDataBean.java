/*
 * Carries one city's partner figures as plain state with getters and setters and no logic: today,
 * yesterday and total auth-user counts as ints, liveness and Ccq figures as Strings, the city and
 * province names, two int status codes, and a start and invalid date kept as text. Every setter
 * stores its argument unchanged and every getter returns it, so no field is checked, parsed or
 * derived from another.
 */
package com.renlelia.liantao.business.model.citypartner;

public class CityPartnerDataBean {

    /**
     * Held as text; nothing here checks its form, and it reads null until set.
     */
    private String areaId;
    /**
     * The auth-user counts are ints and read 0 when never set, so an unset count looks the same as
     * a real count of zero.
     */
    private int cityTodayAuthUser;
    /**
     * Liveness values are Strings, unlike the int counts, so any arithmetic or comparison on them
     * needs parsing outside this class; unset, they are null.
     */
    private String cityTodayLiveness;
    private int cityTotalAuthUser;
    private String cityTotalLiveness;
    /**
     * Ccq figures are also Strings and stay null until set.
     */
    private String cityTotalPartnerCcq;
    private int cityYesterdayAuthUser;
    private String cityYesterdayLiveness;
    private String cityYesterdayPartnerCcq;
    private String cityName;
    private String provinceName;

    /**
     * The class gives this int code no meaning; unset, it reads 0.
     */
    private int status;

    /**
     * Both dates stay as unparsed text, so any ordering or expiry check has to know their format
     * outside this class.
     */
    private String startDate;
    private String invalidDate;

    /**
     * Like status, an int code with no meaning attached here that reads 0 until set.
     */
    private int reachStatus;

    public String getCityTotalLiveness() {
        return cityTotalLiveness;
    }

    public void setCityTotalLiveness(String cityTotalLiveness) {
        this.cityTotalLiveness = cityTotalLiveness;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReachStatus() {
        return reachStatus;
    }

    public void setReachStatus(int reachStatus) {
        this.reachStatus = reachStatus;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public int getCityTodayAuthUser() {
        return cityTodayAuthUser;
    }

    public void setCityTodayAuthUser(int cityTodayAuthUser) {
        this.cityTodayAuthUser = cityTodayAuthUser;
    }

    public String getCityTodayLiveness() {
        return cityTodayLiveness;
    }

    public void setCityTodayLiveness(String cityTodayLiveness) {
        this.cityTodayLiveness = cityTodayLiveness;
    }

    public int getCityTotalAuthUser() {
        return cityTotalAuthUser;
    }

    public void setCityTotalAuthUser(int cityTotalAuthUser) {
        this.cityTotalAuthUser = cityTotalAuthUser;
    }

    public String getCityTotalPartnerCcq() {
        return cityTotalPartnerCcq;
    }

    public void setCityTotalPartnerCcq(String cityTotalPartnerCcq) {
        this.cityTotalPartnerCcq = cityTotalPartnerCcq;
    }

    public int getCityYesterdayAuthUser() {
        return cityYesterdayAuthUser;
    }

    public void setCityYesterdayAuthUser(int cityYesterdayAuthUser) {
        this.cityYesterdayAuthUser = cityYesterdayAuthUser;
    }

    public String getCityYesterdayLiveness() {
        return cityYesterdayLiveness;
    }

    public void setCityYesterdayLiveness(String cityYesterdayLiveness) {
        this.cityYesterdayLiveness = cityYesterdayLiveness;
    }

    public String getCityYesterdayPartnerCcq() {
        return cityYesterdayPartnerCcq;
    }

    public void setCityYesterdayPartnerCcq(String cityYesterdayPartnerCcq) {
        this.cityYesterdayPartnerCcq = cityYesterdayPartnerCcq;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getInvalidDate() {
        return invalidDate;
    }

    public void setInvalidDate(String invalidDate) {
        this.invalidDate = invalidDate;
    }
}
