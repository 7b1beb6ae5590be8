package com.fn.sdk.Response.interstitial;

import java.util.ArrayList;
import java.util.List;

/** Interstitial ad strategy reply of the ad server (message form). */
public final class Interstitial {
    public static final class Data {
        public String dynamicKey, strategyStr, orderId;
        public int parallelNumber, strategyIdentifier;
        public List<StrategyArrDTO> strategyArr = new ArrayList<>();

        public String getDynamicKey() {
            return dynamicKey;
        }

        public int getParallelNumber() {
            return parallelNumber;
        }

        public int getStrategyIdentifier() {
            return strategyIdentifier;
        }

        public String getStrategyStr() {
            return strategyStr;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getStrategyArrDTOCount() {
            return strategyArr.size();
        }

        public StrategyArrDTO getStrategyArrDTO(int index) {
            return strategyArr.get(index);
        }
    }

    public static final class StrategyArrDTO {
        public String adsId, appId, channelIdentifier, secretKey, thirdAppId, thirdAdsId, thirdUnitId;
        public int isLogo, isTest;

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

        public String getSecretKey() {
            return secretKey;
        }

        public String getThirdAppId() {
            return thirdAppId;
        }

        public String getThirdAdsId() {
            return thirdAdsId;
        }

        public String getThirdUnitId() {
            return thirdUnitId;
        }
    }
}
