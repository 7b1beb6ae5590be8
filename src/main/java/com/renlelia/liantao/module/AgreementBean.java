package com.renlelia.liantao.module;

import java.io.Serializable;

/**
 * 活动协议：富文本内容与阅读倒计时（秒）
 */
public class AgreementBean implements Serializable {
    private String agreementContent;
    private String timesSecond;

    public String getAgreementContent() { return agreementContent; }
    public String getTimesSecond() { return timesSecond; }
}
