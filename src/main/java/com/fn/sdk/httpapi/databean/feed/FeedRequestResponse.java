/*
 * Converts a Flow.Data message into a plain, mutable response bean and then carries it around as
 * getters and setters. The static factory DataFormProtobufData is the only place that fills every
 * field: it copies the top-level scalars, sets the inherited order id, then builds one nested
 * StrategyArrDTO per repeated entry in the message, in the same order. The nested entries are
 * independent value holders. The outer object keeps them only through the list reference set by
 * setStrategyArr, so later callers see and can change that same list.
 */
package com.fn.sdk.httpapi.databean.feed;

import com.fn.sdk.Response.flow.Flow;
import com.fn.sdk.library.BaseRequestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the strategy fields to BaseRequestResponse; orderId is not declared here, so setOrderId and
 * the orderId read in toString come from the superclass.
 */
public class FeedRequestResponse extends BaseRequestResponse {
    private String dynamicKey;
    private int strategyIdentifier;
    private String strategyStr;
    private int parallelNumber;
    private List<StrategyArrDTO> strategyArr;

    /**
     * Builds a fresh response from one message without keeping a reference to the message. Data
     * must not be null, because its getters are called at once. The result always has a non-null
     * strategy list, which is empty when the message has no entries.
     */
    public static FeedRequestResponse DataFormProtobufData(Flow.Data Data){
        FeedRequestResponse feedRequestResponse=new FeedRequestResponse();
        feedRequestResponse.setDynamicKey(Data.getDynamicKey());
        feedRequestResponse.setParallelNumber(Data.getParallelNumber());
        feedRequestResponse.setStrategyIdentifier(Data.getStrategyIdentifier());
        feedRequestResponse.setStrategyStr(Data.getStrategyStr());
        feedRequestResponse.setOrderId(Data.getOrderId());
        List<StrategyArrDTO> list=new ArrayList<>();
        // Walks indices 0 to getStrategyArrDTOCount()-1, so with a count of 3 the list gets
        // entries for indices 0, 1 and 2 in that order, and list position matches message
        // position.
        for (int i=0;i<Data.getStrategyArrDTOCount();i++){
            Flow.StrategyArrDTO strategyArr=Data.getStrategyArrDTO(i);
            StrategyArrDTO strategyArrDTO=new StrategyArrDTO();
            strategyArrDTO.setAdsId(strategyArr.getAdsId());
            strategyArrDTO.setAppId(strategyArr.getAppId());
            strategyArrDTO.setChannelIdentifier(strategyArr.getChannelIdentifier());
            strategyArrDTO.setIsLogo(strategyArr.getIsLogo());
            strategyArrDTO.setIsTest(strategyArr.getIsTest());
            // The entry's order id is taken from the outer Data, not from the entry, so every
            // StrategyArrDTO in one response carries the same order id as the response itself.
            strategyArrDTO.setOrderId(Data.getOrderId());
            strategyArrDTO.setSecretKey(strategyArr.getSecretKey());
            strategyArrDTO.setThirdAppId(strategyArr.getThirdAppId());
            strategyArrDTO.setThirdAdsId(strategyArr.getThirdAdsId());
            strategyArrDTO.setThirdUnitId(strategyArr.getThirdUnitId());
            list.add(strategyArrDTO);
        }
        feedRequestResponse.setStrategyArr(list);
        return feedRequestResponse;
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public int getParallelNumber() {
        return parallelNumber;
    }

    /**
     * Returns the stored list itself, so edits made through it change this response.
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
     * One strategy entry. It is static so it can be created without an enclosing response, as the
     * factory does. The factory sets its fields one by one and does not check them.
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
     * Includes the nested entries through List.toString, which calls each StrategyArrDTO.toString,
     * and adds the inherited orderId last.
     */
    @Override
    public String toString() {
        return "BannerRequestResponse{" +
                "dynamicKey='" + dynamicKey + '\'' +
                ", strategyIdentifier=" + strategyIdentifier +
                ", strategyStr='" + strategyStr + '\'' +
                ", parallelNumber=" + parallelNumber +
                ", strategyArr=" + strategyArr +
                ", orderId=" + orderId +
                '}';
    }
}
