/* Stand-in for AMap's location SDK (com.amap.api:location, whose fixes need AMap's positioning servers, which cannot be
 * reached here): only the members this app calls. A fix as AMapLocationClient hands it on: coordinates, and the city,
 * city code, ad code and address of the place, or a failure code. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo;
    private String locationDetail;
    private String city;
    private String cityCode;
    private String adCode;
    private String address;

    public AMapLocation(String provider) { super(provider); }

    /** 0 for a fix; anything else tells why there is none. */
    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }

    public String getLocationDetail() { return locationDetail; }

    public void setLocationDetail(String locationDetail) { this.locationDetail = locationDetail; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getCityCode() { return cityCode; }

    public void setCityCode(String cityCode) { this.cityCode = cityCode; }

    public String getAdCode() { return adCode; }

    public void setAdCode(String adCode) { this.adCode = adCode; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }
}
