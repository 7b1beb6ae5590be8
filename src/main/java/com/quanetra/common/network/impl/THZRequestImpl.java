/*
 * Builds signed HTTP requests for one host plus API path with a shared parameter map, then runs
 * them through OkHttpUtils and relays the results to listeners. initCall turns the requested
 * method name into a RequestCall, and addAuthorization adds timestamp, nonce, Authorization and
 * sign headers for the POST, GET, PUT and JSON POST paths. Asynchronous string results pass
 * through the shared stringCallback, which wraps them in a THZResponse tagged with the api and
 * method fields. Listeners are held through weak references, so each callback first checks that
 * its listener is still set and alive. File download and upload use their own callbacks and
 * listener types.
 */
package com.quanetra.common.network.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.quanetra.common.network.THZDownloadBitmapListener;
import com.quanetra.common.network.THZDownloadFileListener;
import com.quanetra.common.network.THZRequest;
import com.quanetra.common.network.THZRequestListener;
import com.quanetra.common.network.THZResponse;
import com.quanetra.common.network.THZUploadListener;
import com.quanetra.common.utils.AESOperator;
import com.quanetra.common.utils.HttpUtil;
import com.quanetra.common.utils.Md5;
import com.quanetra.common.utils.MobileInfoUtil;
import com.quanetra.common.utils.SignBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求、上传、下载功能
 */
public class THZRequestImpl implements THZRequest {
	private static final String TAG = "THZRequestImpl";
	public final static String CHANNEL_IS_OPEN = "channel_is_open";
	public final static String DEVICE_ID = "device_id";
	private String api;
	private String url;
	/**
	 * 参数
	 */
	private final Map<String, String> params;
	private RequestCall requestCall;

	private String host;
	/**
	 * 提交时的方法，get post等等.
	 */
	private String method;
	final String mediaType = "application/json";
	/**
	 * Weak references keep this request from holding listeners alive; if the caller keeps no other
	 * strong reference, the listener can be collected and every later callback is silently
	 * skipped.
	 */
	private WeakReference<THZRequestListener> reqWeakReference;
	private WeakReference<THZDownloadFileListener> downloadFileWeakReference;
	private WeakReference<THZDownloadBitmapListener> downloadBitmapWeakReference;

	private boolean isShowLog = false;
	private WeakReference<THZUploadListener> uploadListenerWeakReference;
	private Context context;

	/**
	 * A non-null map is stored as given rather than copied, so later changes the caller makes to
	 * it also change what is sent and signed.
	 */
	public THZRequestImpl(String host, String api, Map params, Context context) {
		this.host = host;
		this.context=context;
    	if (params == null) {
    		this.params = new HashMap<>();
    	} else {
    		this.params = params;
    	}
    	this.api = api;
    	// The URL is plain concatenation with no separator added; host "h/" and api "v1/list" give
    	// "h/v1/list".
    	this.url = host + api;
	}

	/**
	 * 构造函数
	 * @param host 域名
	 * @param api api
	 * @param params 参数
	 */
    public THZRequestImpl(String host, String api, Map params) {
    	// This constructor leaves context null, so addAuthorization sends no devid header for
    	// requests built this way.
    	this.host = host;
    	if (params == null) {
    		this.params = new HashMap<>();
    	} else {
    		this.params = params;
    	}
    	this.api = api;
    	this.url = host + api;
    }

	/**
	 * 构造函数
	 * @param host 域名
	 * @param api api
	 * @param context 上下文对象
	 */
	public THZRequestImpl(String host,String api,Context context){
		this.context=context;
		this.host=host;
		this.params = new HashMap<>();
		this.api=api;
		this.url=host+api;
	}

	/**
	 * 获取host
	 * @return
	 */
	public String getHost() {
		return host;
	}
	/**
	 * 获取api
	 * @return
	 */
	@Override
	public String api() {
		return api;
	}
	
	/**
	 * 设置host
	 * @param host
	 */
	public void setHost(String host) {
		this.host = host;
		// url is cached, so it has to be rebuilt here or requests would still go to the old host.
		this.url = host + api;
	}
	
	/**
	 * 增加参数
	 * @param key
	 * @param value
	 */
	public THZRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }
	/**
	 * 增加MD5加密后的参数
	 * @param key
	 * @param value
	 */
	public void addMD5Param(String key, String value) {
		// Only the hash is kept, so the sign header and the request both use the hashed value, not
		// the plain text.
		params.put(key, Md5.md5(value));
	}
	
	/**
	 * 添加参数输入框进参数中
	 * @param key
	 * @param editText
	 */
	public void addParam(String key, EditText editText) {
		// Leading and trailing whitespace is trimmed before storing.
		params.put(key, editText.getText().toString().trim());
	}
	
	/**
	 * 获取参数
	 * @param key
	 * @return
	 */
	public String getParam(String key) {
		if (params != null) {
			return params.get(key);
		} else {
			return null;
		}
	}

	@Override
	public void downloadFile(String destFileDir, String destFileName) {
		// The download is a plain GET with the params as query values; it goes through no
		// addAuthorization, so no signing headers are added.
		requestCall = OkHttpUtils.get().url(url).params(params).build();
		requestCall.execute(new FileCallBack(destFileDir, destFileName) {
			/**
			 * @param progress
			 *            当前进度，0-1
			 * @param total
			 *            总计字节单位
			 */
			@Override
			public void inProgress(float progress, long total) {
				if (getDownloadFileListener() != null) {
					getDownloadFileListener().inProgress(THZRequestImpl.this, progress, total);
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				if (getDownloadFileListener() != null) {
					getDownloadFileListener().onError(THZRequestImpl.this, e);
				}
			}

			@Override
			public void onResponse(Call call, File response) {
				if (getDownloadFileListener() != null) {
					getDownloadFileListener().onResponse(THZRequestImpl.this, response);
				}
			}
		});
		// onStart fires only after execute has handed the call to OkHttpUtils, not before.
		if (getDownloadFileListener() != null) {
			getDownloadFileListener().onStart(this);
		}
	}

	@Override
	public Response executeSynRequest(String method) {
		// Blocks the calling thread, and returns null when the call throws IOException.
		initCall(method);
		try {
			return requestCall.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 初始化请求参数
	 * @param method 请求类型
     */
	private void initCall(String method) {
		// 请求方法
		this.method = method;

		// The JSON copy of params is built once and used as the body for PATCH and PUT and as the
		// query string for DELETE.
		JSONObject signParams = new JSONObject(params);
		if (method.equalsIgnoreCase("post")) {
			PostFormBuilder postFormBuilder = OkHttpUtils.post()
					.url(url).params(params);

			// The sign header is computed from the same map that is sent as form fields.
			addAuthorization(postFormBuilder, params);
			requestCall = postFormBuilder.build();
		} else if (method.equalsIgnoreCase("get")) {
			GetBuilder getFormBuilder = OkHttpUtils.get().url(url).params(params);

			addAuthorization(getFormBuilder, params);
			requestCall = getFormBuilder.build();
		} else if (method.equalsIgnoreCase("patch")) {
			OtherRequestBuilder otherRequestBuilder = OkHttpUtils.patch()
					.url(url);
			// PATCH sends the params as a JSON body but adds no Authorization, nonce, sign or
			// timestamp headers.
			otherRequestBuilder.requestBody(RequestBody.create(MediaType.parse("application/json"),signParams.toString()));
			requestCall = otherRequestBuilder.build();
		} else if (method.equalsIgnoreCase("delete")) {
			// DELETE carries params in the query string, built by HttpUtil from the JSON copy, and
			// is sent without the authorization headers.
			String newUrl = url + "?" + HttpUtil.jsonToURLParams(signParams, true);
			requestCall = OkHttpUtils.delete().url(newUrl).build();
		} else if (method.equalsIgnoreCase("put")) {
			OtherRequestBuilder otherRequestBuilder = OkHttpUtils.put()
					.url(url).requestBody(signParams.toString());

			addAuthorization(otherRequestBuilder, params);
			requestCall = otherRequestBuilder.build();
		} else if (method.equalsIgnoreCase("head")) {
			// HEAD is built with params but without addAuthorization.
			requestCall = OkHttpUtils.head().url(url).params(params).build();
		}
	}

	@Override
	public void executeRequest(String method) {
		initCall(method);

		// requestCall is reassigned only for the six method names above, so this check relies on
		// it having been built.
		if (requestCall != null) {
			requestCall.execute(stringCallback);
		}
		if (getRequestListener() != null) {
			getRequestListener().onStart(this);
		}
	}

	@Override
	public void executeGetRequest() {
		executeRequest("get");
	}

	@Override
	public void executePostRequest() {
		executeRequest("post");
	}

	@Override
	public void executePutRequest() {
		executeRequest("put");
	}

	@Override
	public void executeDeleteRequest() {
		executeRequest("delete");
	}

	/**
	 * post json
	 * @param paramsJSON
	 */
	@Override
	public void executePostJsonRequest(String paramsJSON) {

		// This path never sets the method field, so matchAPI still compares against whatever
		// method ran last on this instance.
		PostStringBuilder postStringBuilder = OkHttpUtils.postString()
				.url(url).content(paramsJSON).mediaType(MediaType.parse("application/json; charset=utf-8"));

		// The sign header is computed from the params map, not from paramsJSON, so content sent
		// only in the JSON body is not covered by sign.
		addAuthorization(postStringBuilder, params);
		requestCall = postStringBuilder.build();
		if (requestCall != null) {
			requestCall.execute(stringCallback);
		}
		if (getRequestListener() != null) {
			getRequestListener().onStart(this);
		}
	}

	private String bodyJson;

	@Override
	public void setBodyJson(Object body) {
		// The body is serialized with Gson here and kept until executePostJsonRequest() sends it;
		// before any call to this setter bodyJson is null.
		bodyJson = new com.google.gson.Gson().toJson(body);
	}

	@Override
	public void executePostJsonRequest() {
		executePostJsonRequest(bodyJson);
	}

	/**
	 * 添加 authorization 参数
	 *
	 * @param params
	 */
	private void addAuthorization(OkHttpRequestBuilder requestBuilder, Map<String, String> params) {
		// reqTime is the current epoch millis; nonce hashes the random code, reqTime and salt;
		// content hashes reqTime plus nonce and is the value encrypted with the token.
		String reqTime = String.valueOf(System.currentTimeMillis());
		String nonce = Md5.md5(getNonce(getRandomCode(), reqTime, salt));
		String content = Md5.md5(reqTime + nonce);
		String token = SignBuilder.TOKEN;
		if (!TextUtils.isEmpty(token)) {
			/**
			 * 对Authorization加密
			 */
			String authorization = null;
			try {
				authorization = AESOperator.encrypt(token, content);
				// Newlines are stripped so the encrypted value fits on a single header line.
				authorization = authorization.replace("\n", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestBuilder.addHeader("Authorization", authorization);
			requestBuilder.addHeader("nonce", nonce);

			// Values are joined in key order with no separators; params {b:"2", a:"1"} sort to a,
			// b and give "12", so sign = md5(token + md5("12") + salt).
			if (!params.isEmpty()) {
				//Map.Entry 里面有getKey和getValue方法
				List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
				//重写了排序规则
				Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
					@Override
					public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
						//按键的字母顺序排序
						return (o1.getKey()).toString().compareTo(o2.getKey());
					}
				});

				StringBuilder params_array = new StringBuilder("");
				for (int i = 0; i < infoIds.size(); i++) {
					params_array.append(infoIds.get(i).getValue());
				}
				// sign 计算：md5(token + md5(按键排序后的参数值) + salt)
				String sign = Md5.md5(token + Md5.md5(params_array.toString()) + salt);
				requestBuilder.addHeader("sign", sign);
			}
		}
		// timestamp, version and platform are added even when the token is empty and
		// Authorization, nonce and sign are skipped.
		requestBuilder.addHeader("timestamp", reqTime);
		// 当前API的版本号
		requestBuilder.addHeader("version", "1.9.81");
		// 操作系统
		requestBuilder.addHeader("platform", "android");
		// devid is only sent when a Context was passed to the constructor.
		if (context != null) {
			requestBuilder.addHeader("devid", MobileInfoUtil.Companion.getIMEI(context));
		}
	}

	/**
	 * 得到随机码
	 *
	 * @return 随机字符串
	 */
	private static String getRandomCode() {
		StringBuilder builder = new StringBuilder();
		// Seven calls to nextInt are joined as decimal text; values may be negative, so the string
		// can contain minus signs and its length varies.
		int count = 7;
		for (int i = 0; i < count; i++) {
			builder.append(Integer.valueOf(new Random().nextInt()).toString());
		}
		return builder.toString();
	}

	private static String getNonce(String randString, String reqTime, String salt) {
		return randString + reqTime + salt;
	}

	private static String salt = "YOUR_SIGN_SALT";

	/**
     *
	 * @param file 文件
     */
    public void uploadFile(File file) {
		// Setting method lets matchPost identify upload results delivered to the request listener.
		method = "post";
		String uploadUrl = host + api;
		requestCall = OkHttpUtils.post()//
				.url(uploadUrl)//
				.addFile("file", file.getName(), file)//
				.params(params)//
				.build();

		// The raw body string from parseNetworkResponse is what onResponse receives as o.
		requestCall.execute(new Callback(){
			@Override
			public Object parseNetworkResponse(Response response) throws Exception {
				return response.body().string();
			}

			@Override
			public void onError(Call call, Exception e) {
				if (getUploadListener() != null) {
					getUploadListener().onError(THZRequestImpl.this, e);
					// The upload listener reference is cleared after the first error or response,
					// so a later upload on the same instance needs setUploadListener again.
					if(uploadListenerWeakReference!=null){
						uploadListenerWeakReference.clear();
					}
				}
			}

			@Override
			public void onResponse(Call call, Object o) {
				Log.e(TAG, call.request().headers().toString());
				String response= (String) o;
				printLog(call, response);
				// A successful upload is reported to both the request listener, as a THZResponse,
				// and the upload listener, as the raw string.
				if (getRequestListener() != null) {
					THZResponse thzResponse = new THZResponse();
					thzResponse.setApi(api);
					thzResponse.setMethod(method);
					thzResponse.setResult(response);
					getRequestListener().onResponse(THZRequestImpl.this, thzResponse);
				}
				if (getUploadListener() != null) {
					getUploadListener().onResponse(THZRequestImpl.this, response);
				}
				if(uploadListenerWeakReference!=null){
					uploadListenerWeakReference.clear();
				}
			}

			@Override
			public void inProgress(float progress) {
				super.inProgress(progress);
				if (getUploadListener() != null) {
					getUploadListener().uplodProgress(THZRequestImpl.this,progress);
				}
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				if (getUploadListener() != null) {
					getUploadListener().onStart(THZRequestImpl.this);
				}
			}
		});
    }

    /**
     * One callback is shared by all asynchronous string requests on this instance; it reads api
     * and method when the response arrives, not when the request was sent.
     */
    final StringCallback stringCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e) {
			printLog(call, e.toString());
			if (getRequestListener() != null) {
				getRequestListener().onError(THZRequestImpl.this, e);
			}
		}

		@Override
		public void onResponse(Call call, String response) {
			printLog(call, response);
			if (getRequestListener() != null) {
				THZResponse thzResponse = new THZResponse();
				thzResponse.setApi(api);
				thzResponse.setMethod(method);
				thzResponse.setResult(response);
				getRequestListener().onResponse(THZRequestImpl.this, thzResponse);
			}
		}

		@Override
		public String parseNetworkResponse(Response response) throws IOException {
			return super.parseNetworkResponse(response);
		}
	};
    
    /**
     * 打印调试信息
     * @param call
     * @param response
     */
    private void printLog(Call call, String response) {
    	// Headers, URL and params are logged only after setShowLog(true); a body that parses as
    	// JSON is printed with four-space indentation, and any other body is printed raw.
    	if (isShowLog) {
        	Log.d(TAG, "请求地址：" + call.request().url().toString());
        	Log.d(TAG, "请求方法：" + call.request().method());
        	Log.d(TAG, "请求头部：" + call.request().headers().toString());
        	Log.d(TAG, "请求参数：\n" + params.toString());
        	Log.d(TAG, "结果:");
            try {
                JSONObject object = new JSONObject(response);
                Log.d(TAG, object.toString(4));
            } catch (JSONException e) {
                Log.d(TAG, response);
            }
        }
    }
    
    private void sign() {
        JSONObject signParams = new JSONObject(params);
        String apisign = SignBuilder.generateSign(signParams);
        params.put("apisign", apisign);
    }

	/**
	 * Returns null both when no listener was set and when the weakly referenced listener has been
	 * collected.
	 */
	public THZRequestListener getRequestListener() {
		if (reqWeakReference != null) {
			return reqWeakReference.get();
		}
		return null;
	}

	@Override
	public void setRequestListener(THZRequestListener listener) {
		reqWeakReference = new WeakReference<THZRequestListener>(listener);
	}
	
	public THZDownloadBitmapListener getDownloadBitmapListener() {
		if (downloadBitmapWeakReference != null) {
			return downloadBitmapWeakReference.get();
		}
		return null;
	}
	
	@Override
	public void setDownloadBitmapListener(THZDownloadBitmapListener listener) {
		downloadBitmapWeakReference = new WeakReference<THZDownloadBitmapListener>(listener);
	}
	
	public THZDownloadFileListener getDownloadFileListener() {
		if (downloadFileWeakReference != null) {
			return downloadFileWeakReference.get();
		}
		return null;
	}
	
	@Override
	public void setDownloadFileListener(THZDownloadFileListener listener) {
		downloadFileWeakReference = new WeakReference<THZDownloadFileListener>(listener);
	}

	@Override
	public void setUploadListener(THZUploadListener listener) {
		uploadListenerWeakReference = new WeakReference<THZUploadListener>(listener);
	}

	public THZUploadListener getUploadListener(){
		if (uploadListenerWeakReference != null) {
			return uploadListenerWeakReference.get();
		}
		return null;
	}

	/**
	 * 是否打印log
	 * @param isShowLog
	 */
	public void setShowLog(boolean isShowLog) {
		this.isShowLog = isShowLog;
	}

	/**
	 * 如果请求方式及API相同则返回true
	 * @param method 请求方式
	 * @param api  API
	 * @return 相同返回true，否则false
	 */
	public boolean matchAPI(String method, String api) {
		// method stays null until a request has been sent, and equalsIgnoreCase(null) is false, so
		// nothing matches before the first request.
		return method.equalsIgnoreCase(this.method) && api.equalsIgnoreCase(this.api);
	}

	public boolean matchPost(String api) {
		return matchAPI("post", api);
	}

	public boolean matchGet(String api) {
		return matchAPI("get", api);
	}

	public boolean matchDelete(String api) {
		return matchAPI("delete", api);
	}

	public boolean matchPut(String api) {
		return matchAPI("put", api);
	}

	public boolean matchPostJson(String api) {
		// Only the api is compared, because the JSON POST path leaves the method field unchanged.
		return api.equalsIgnoreCase(this.api);
	}
}
