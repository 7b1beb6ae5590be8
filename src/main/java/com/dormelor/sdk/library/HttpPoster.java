/*
 * Sends one form-encoded POST and reports the outcome two ways: as a Message to an optional
 * Handler and through the optional ResponseCallback, which receives tag. postWithRetry builds the
 * body from its params argument and adds headers via applyHeaders. On HTTP 200 it parses a JSON
 * reply whose code field decides success. A socket timeout leads to one recursive retry when the
 * call started with retry 0. The method blocks on network I/O, so it must run off the Android main
 * thread.
 */
package com.dormelor.sdk.library;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * http POST请求类,超时后重试一次。
 */
public class HttpPoster {
    /**
     * Passed unchanged as the first argument of every callback, so the receiver can tell requests
     * apart.
     */
    public String tag;
    public String url;
    public Map<String, String> params;
    public RequestManager.ResponseCallback callback;
    /**
     * When null, applyHeaders adds nothing, not even Connection or Charset.
     */
    public Map<String, String> headers;

    /**
     * 初始化请求参数。
     *
     * @param url    请求的url。
     * @param params 请求参数。
     */
    public HttpPoster(String url, Map<String, String> params, RequestManager.ResponseCallback callback) {
        // headers and tag stay null until they are assigned directly on the fields.
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Uses its url and params arguments, not the fields set by the constructor. Handler what codes
     * are 200 for success, 202 when the server code is not 0, 201 for a non-200 HTTP status or any
     * other exception, and 203 for a timeout after the retry. Pass retry 0 to allow one retry; 1
     * or more makes a timeout final. synchronized runs calls on one instance one at a time, and
     * the recursive retry re-enters the same monitor.
     */
    public final synchronized void postWithRetry(String url, Map<String, String> params, Handler handler, int retry) {
        HttpResult result = new HttpResult();
        StringBuffer paramBuffer = new StringBuffer();
        Set<Map.Entry<String, String>> entry = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entry.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String val = next.getValue();
            // Each key and value is URL encoded, so {q: "a b", n: "1&2"} becomes q=a+b&n=1%262.
            // params must be non-null.
            paramBuffer.append(encodeParam(key));
            paramBuffer.append('=');
            paramBuffer.append(encodeParam(val));
            // The separator goes only between pairs, so an empty map yields an empty body.
            if (iterator.hasNext()) {
                paramBuffer.append('&');
            }
        }
        String encodeParams = paramBuffer.toString();
        // After URL encoding the text is plain ASCII, so the default charset produces the same
        // bytes.
        byte[] postBytes = encodeParams.getBytes();
        HttpURLConnection conn = null;
        InputStream inputStream = null;

        try {
            URL postUrl = new URL(url);
            long s = System.nanoTime();
            conn = (HttpURLConnection) postUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setUseCaches(true);
            // Both timeouts are 3000 ms. Exceeding either throws SocketTimeoutException, which the
            // retry branch below handles.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Custom headers are set after Content-Type, so a Content-Type entry in headers
            // replaces the form type.
            applyHeaders(conn);
            OutputStream outStream = conn.getOutputStream();
            outStream.write(postBytes);
            long t = System.nanoTime() - s;
            long cost = TimeUnit.NANOSECONDS.toMillis(t);

            // getResponseCode completes the request and waits for the reply; only HTTP 200 reaches
            // the JSON parsing.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                inputStream = conn.getInputStream();

                // 读取响应数据
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;
                String jsonStr;
                // readLine drops line breaks, so body holds the reply joined into one line.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                jsonStr = builder.toString();

                // A reply that is not JSON, or that lacks code or msg, throws JSONException. The
                // general catch below handles it with code -1.
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");

                if (code == 0) { // 成功
                    if (!TextUtils.isEmpty("sign")) {
                        try {
                            // A reply without sign is still a success; the exception is swallowed
                            // and result.sign keeps its default.
                            result.sign = jsonObject.getString("sign");
                        } catch (Exception e) {
                        }
                    }
                    // On success the message is the HTTP status text, not msg, and body keeps the
                    // full JSON text.
                    result.message = conn.getResponseMessage();
                    result.code = code;
                    result.body = builder.toString();
                    if (handler != null) {
                        Message message = new Message();
                        message.obj = result;
                        message.what = 200;
                        handler.sendMessage(message);
                    }
                    if (callback != null) {
                        callback.onSuccess(tag, result);
                    }
                } else {
                    // A server code other than 0 is a business failure: msg and code come from the
                    // JSON, and body is empty.
                    result.message = msg;
                    result.code = code;
                    result.body = "";
                    if (handler != null) {
                        Message message = new Message();
                        message.obj = result;
                        message.what = 202;
                        handler.sendMessage(message);
                    }
                    if (callback != null) {
                        callback.onFailure(tag, result.code, result.message);
                    }
                }

            } else {
                // For non-200 statuses the HTTP code becomes result.code, for example 500, with
                // the status text included in the message.
                result.message = "服务开了个小差,请稍后重试![code:" + conn.getResponseCode() + ", message:" + conn.getResponseMessage() + "] ";
                result.code = conn.getResponseCode();
                result.body = "";
                if (handler != null) {
                    Message message = new Message();
                    message.obj = result;
                    message.what = 201;
                    handler.sendMessage(message);
                }
                if (callback != null) {
                    callback.onFailure(tag, result.code, result.message);
                }
            }
        } catch (SocketTimeoutException e) {
            // When the first call starts at retry 0, a timeout re-posts once with retry 1. A
            // second timeout lands here and reports code -2 through onError, never through
            // onFailure.
            if (retry >= 1) {
                String msg = "请求超时[" + retry + "]" + e.getMessage();

                result.message = "网络异常,请检测网络后重试";
                result.code = -2;
                if (handler != null) {
                    Message message = new Message();
                    message.obj = result;
                    message.what = 203;
                    handler.sendMessage(message);
                }
                if (callback != null) {
                    callback.onError(tag, result.code, result.message);
                }
            } else {
                String msg = "超时重试[" + (retry + 1) + "]";
                // The retry rebuilds the body and opens a new connection, and reports its own
                // outcome, so this attempt reports nothing itself. The finally block still
                // disconnects this attempt's connection after the nested call returns.
                postWithRetry(url, params, handler, retry + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "Network exception, please try again later: " + e.getMessage();

            // Any other failure, such as a bad URL, a refused connection or unparsable JSON,
            // reports code -1 with what 201, the same what code as a non-200 status.
            result.message = "网络异常,请稍后重试";
            result.code = -1;
            result.body = "";
            if (handler != null) {
                Message message = new Message();
                message.obj = result;
                message.what = 201;
                handler.sendMessage(message);
            }
            if (callback != null) {
                callback.onError(tag, result.code, result.message);
            }
        } finally {
            // Runs on every path, including after a nested retry has finished.
            if (null != conn) {
                conn.disconnect();
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Writes Connection and Charset into the headers map itself. They override caller entries with
     * the same names and stay in the map for later requests, so the map must be mutable.
     */
    public final void applyHeaders(HttpURLConnection connection) {
        if (headers != null) {
            headers.put("Connection", "Keep-Alive");
            headers.put("Charset", "UTF-8");
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private static String encodeParam(String s) {
        try {
            // String.valueOf turns a null key or value into the text null rather than throwing.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is reported as unsupported, the text is sent unencoded.
            return String.valueOf(s);
        }
    }
}
