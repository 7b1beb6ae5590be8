package com.renlelia.liantao.business.model.user;

/**
 * 城市合伙人城市；status 0 可申请
 */
public class CityPartnerBean {
    private String areaId;
    private AreaBean area;
    private int status;
    private int notReachCount;

    public String getAreaId() { return areaId; }
    public AreaBean getArea() { return area; }
    public int getStatus() { return status; }
    public int getNotReachCount() { return notReachCount; }

    public static class AreaBean {
        private String name;

        public String getName() { return name; }
    }
}
