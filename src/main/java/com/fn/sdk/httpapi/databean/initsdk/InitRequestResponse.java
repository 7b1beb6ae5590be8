/*
 * Holds an SDK initialisation result: reporting settings, an order id and a list of per-channel
 * ItemInitSdk entries. Every field is public and also has a plain getter and setter, so code may
 * read and write either way with the same effect. Nothing is computed or checked here.
 */
package com.fn.sdk.httpapi.databean.initsdk;

import java.util.List;

/**
 * Unlike the strategy responses, this bean has no base class, so its order id is a field of its
 * own.
 */
public class InitRequestResponse {

    public int is_regular_reporting;
    public int report_rate;
    public String orderId;
    /**
     * Stays null until setList is called or the field is assigned directly; nothing here creates a
     * default list.
     */
    public List<ItemInitSdk> list;

    public int getIs_regular_reporting() {
        return is_regular_reporting;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<ItemInitSdk> getList() {
        return list;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getReport_rate() {
        return report_rate;
    }

    public void setIs_regular_reporting(int is_regular_reporting) {
        this.is_regular_reporting = is_regular_reporting;
    }

    public void setList(List<ItemInitSdk> list) {
        this.list = list;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReport_rate(int report_rate) {
        this.report_rate = report_rate;
    }


    /**
     * Declared as a non-static inner class, so each ItemInitSdk holds a reference to an enclosing
     * InitRequestResponse and can only be created through an instance, as in outer.new
     * ItemInitSdk(). Code that needs entries without an outer object must still supply one.
     */
    public class ItemInitSdk {
        public String appId;
        public String channelNumber;
        public String thirdAdsId;
        public String thirdAppKey;
        public String thirdChannel;
        public int thirdNum;
        public String thirdSecret;
        public String thirdUrl;


        public String getAppId() {
            return appId;
        }

        public String getChannelNumber() {
            return channelNumber;
        }

        public String getThirdAdsId() {
            return thirdAdsId;
        }

        public String getThirdAppKey() {
            return thirdAppKey;
        }

        public String getThirdChannel() {
            return thirdChannel;
        }

        public int getThirdNum() {
            return thirdNum;
        }

        public String getThirdSecret() {
            return thirdSecret;
        }

        public String getThirdUrl() {
            return thirdUrl;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannelNumber(String channelNumber) {
            this.channelNumber = channelNumber;
        }

        public void setThirdAdsId(String thirdAdsId) {
            this.thirdAdsId = thirdAdsId;
        }

        public void setThirdAppKey(String thirdAppKey) {
            this.thirdAppKey = thirdAppKey;
        }

        public void setThirdChannel(String thirdChannel) {
            this.thirdChannel = thirdChannel;
        }

        public void setThirdNum(int thirdNum) {
            this.thirdNum = thirdNum;
        }

        public void setThirdSecret(String thirdSecret) {
            this.thirdSecret = thirdSecret;
        }

        public void setThirdUrl(String thirdUrl) {
            this.thirdUrl = thirdUrl;
        }

        /**
         * Lists the fields in a different order from their declarations; the output text is its
         * only effect.
         */
        @Override
        public String toString() {
            return "ItemInitSdk{" +
                    "appId='" + appId + '\'' +
                    ", channelNumber='" + channelNumber + '\'' +
                    ", thirdUrl='" + thirdUrl + '\'' +
                    ", thirdChannel='" + thirdChannel + '\'' +
                    ", thirdNum=" + thirdNum +
                    ", thirdAppKey='" + thirdAppKey + '\'' +
                    ", thirdSecret='" + thirdSecret + '\'' +
                    ", thirdAdsId='" + thirdAdsId + '\'' +
                    '}';
        }
    }

}
