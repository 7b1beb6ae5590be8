package com.quanetra.common.network;

import com.google.gson.Gson;

/**
 * 请求的原始返回
 */
public class THZResponse {
    private String api;
    private String method;
    private String result;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public <T> T parseObject(Class<T> clazz) {
        return new Gson().fromJson(result, clazz);
    }
}
