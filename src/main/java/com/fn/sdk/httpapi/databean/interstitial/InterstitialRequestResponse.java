/*
 * Turns an Interstitial.Data message into a mutable response bean with the same shape as the feed
 * response. DataFormProtobufData reads the message once: top-level scalars first, the inherited
 * order id next, then one new StrategyArrDTO per repeated entry, added in message order. After
 * that the object is only read or replaced through its getters and setters. The strategy list is
 * shared by reference between the setter, the getter and any caller holding it.
 */
package com.fn.sdk.httpapi.databean.interstitial;

import com.fn.sdk.Response.interstitial.Interstitial;
import com.fn.sdk.library.BaseRequestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseRequestResponse, which supplies orderId and setOrderId; the fields here hold the
 * strategy data copied from the message.
 */
public class InterstitialRequestResponse extends BaseRequestResponse {
    private String dynamicKey;
    private int strategyIdentifier;
    private String strategyStr;
    private int parallelNumber;
    private List<StrategyArrDTO> strategyArr;

    /**
     * Needs a non-null Data, because its getters are called straight away. Produces an independent
     * object whose list is never null: a message with zero entries gives an empty ArrayList.
     */
    public static InterstitialRequestResponse DataFormProtobufData(Interstitial.Data Data){
        InterstitialRequestResponse interstitialRequestResponse=new InterstitialRequestResponse();
        interstitialRequestResponse.setDynamicKey(Data.getDynamicKey());
        interstitialRequestResponse.setParallelNumber(Data.getParallelNumber());
        interstitialRequestResponse.setStrategyIdentifier(Data.getStrategyIdentifier());
        interstitialRequestResponse.setStrategyStr(Data.getStrategyStr());
        interstitialRequestResponse.setOrderId(Data.getOrderId());
        List<StrategyArrDTO> list=new ArrayList<>();
        // The loop bound is re-read on each pass, but the message is not changed here. For a count
        // of 2 the loop runs for i = 0 and i = 1 and yields a two-element list.
        for (int i=0;i<Data.getStrategyArrDTOCount();i++){
            Interstitial.StrategyArrDTO strategyArr=Data.getStrategyArrDTO(i);
            StrategyArrDTO strategyArrDTO=new StrategyArrDTO();
            strategyArrDTO.setAdsId(strategyArr.getAdsId());
            strategyArrDTO.setAppId(strategyArr.getAppId());
            strategyArrDTO.setChannelIdentifier(strategyArr.getChannelIdentifier());
            strategyArrDTO.setIsLogo(strategyArr.getIsLogo());
            strategyArrDTO.setIsTest(strategyArr.getIsTest());
            // Each entry copies the order id of the whole message rather than a per-entry value,
            // so all entries of one response share it.
            strategyArrDTO.setOrderId(Data.getOrderId());
            strategyArrDTO.setSecretKey(strategyArr.getSecretKey());
            strategyArrDTO.setThirdAppId(strategyArr.getThirdAppId());
            strategyArrDTO.setThirdAdsId(strategyArr.getThirdAdsId());
            strategyArrDTO.setThirdUnitId(strategyArr.getThirdUnitId());
            list.add(strategyArrDTO);
        }
        // The new list is handed over by reference, so callers of getStrategyArr get this same
        // ArrayList.
        interstitialRequestResponse.setStrategyArr(list);
        return interstitialRequestResponse;
    }


    public String getDynamicKey() {
        return dynamicKey;
    }

    public int getParallelNumber() {
        return parallelNumber;
    }

    /**
     * No copy is made, so adding or removing entries through the result alters this response.
     */
    public List<StrategyArrDTO> getStrategyArr() {
        return strategyArr;
    }

    public int getStrategyIdentifier() {
        return strategyIdentifier;
    }

    public String getStrategyStr() {
        return strategyStr;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public void setParallelNumber(int parallelNumber) {
        this.parallelNumber = parallelNumber;
    }

    public void setStrategyArr(List<StrategyArrDTO> strategyArr) {
        this.strategyArr = strategyArr;
    }

    public void setStrategyIdentifier(int strategyIdentifier) {
        this.strategyIdentifier = strategyIdentifier;
    }

    public void setStrategyStr(String strategyStr) {
        this.strategyStr = strategyStr;
    }

    /**
     * Static nested class, so entries exist without an outer instance. The factory fills each
     * field from the matching message entry.
     */
    public static class StrategyArrDTO {
        private String appId;
        private String channelIdentifier;
        private String adsId;
        private String thirdAdsId;
        private String thirdAppId;
        private String orderId;
        private int isTest;
        private String secretKey;
        private int isLogo;
        private String thirdUnitId;

        public String getAdsId() {
            return adsId;
        }

        public String getAppId() {
            return appId;
        }

        public String getChannelIdentifier() {
            return channelIdentifier;
        }

        public int getIsLogo() {
            return isLogo;
        }

        public int getIsTest() {
            return isTest;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getThirdAdsId() {
            return thirdAdsId;
        }

        public String getThirdAppId() {
            return thirdAppId;
        }

        public String getThirdUnitId() {
            return thirdUnitId;
        }

        public void setAdsId(String adsId) {
            this.adsId = adsId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannelIdentifier(String channelIdentifier) {
            this.channelIdentifier = channelIdentifier;
        }

        public void setIsLogo(int isLogo) {
            this.isLogo = isLogo;
        }

        public void setIsTest(int isTest) {
            this.isTest = isTest;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public void setThirdAdsId(String thirdAdsId) {
            this.thirdAdsId = thirdAdsId;
        }

        public void setThirdAppId(String thirdAppId) {
            this.thirdAppId = thirdAppId;
        }

        public void setThirdUnitId(String thirdUnitId) {
            this.thirdUnitId = thirdUnitId;
        }

        /**
         * Prints every field in declaration order; the outer toString relies on it through
         * List.toString.
         */
        @Override
        public String toString() {
            return "StrategyArrDTO{" +
                    "appId='" + appId + '\'' +
                    ", channelIdentifier='" + channelIdentifier + '\'' +
                    ", adsId='" + adsId + '\'' +
                    ", thirdAdsId='" + thirdAdsId + '\'' +
                    ", thirdAppId='" + thirdAppId + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", isTest=" + isTest +
                    ", secretKey='" + secretKey + '\'' +
                    ", isLogo=" + isLogo +
                    ", thirdUnitId='" + thirdUnitId + '\'' +
                    '}';
        }
    }

    /**
     * Adds the inherited orderId after the local fields. strategyArr appears as the list's own
     * text, which reads null when no list has been set.
     */
    @Override
    public String toString() {
        return "InterstitialRequestResponse{" +
                "dynamicKey='" + dynamicKey + '\'' +
                ", strategyIdentifier=" + strategyIdentifier +
                ", strategyStr='" + strategyStr + '\'' +
                ", parallelNumber=" + parallelNumber +
                ", strategyArr=" + strategyArr +
                ", orderId=" + orderId +
                '}';
    }
}
