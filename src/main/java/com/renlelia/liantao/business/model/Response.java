package com.renlelia.liantao.business.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * 接口返回的外层结构：{"code":1,"msg":"","data":...}。data 为 JSON 值，result 保存原始 JSON 文本，由调用方再解析
 */
public class Response {
    private int code;
    private String msg;
    private JsonElement data;
    @JsonAdapter(RawJson.class)
    private String result;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public <T> T parseObject(Class<T> clazz) {
        return new Gson().fromJson(data, clazz);
    }

    /** 任意 JSON 值按原文保存为字符串 */
    static class RawJson implements JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return json.isJsonNull() ? null : json.toString();
        }
    }
}
