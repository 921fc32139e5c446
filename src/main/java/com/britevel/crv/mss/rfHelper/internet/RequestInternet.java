/*
 * Sends HTTP GET and POST requests through xUtils and relays the callbacks to an
 * OnResponseListener. Server URLs are built from the IP, port and app name saved in preferences,
 * read again on each call, with the caller's path appended; requestGetByUrl takes a full URL
 * instead. requestGet, requestGetByUrl and requestPost pass the raw response straight on. get and
 * post also add the stored account and, unless ifDealSelf is true, check the JSON flag before
 * reporting success. Map entries become query parameters for GET and body parameters for POST, and
 * each request gets a 30-second connect timeout.
 */
package com.britevel.crv.mss.rfHelper.internet;

import android.text.TextUtils;

import com.britevel.crv.mss.rfHelper.RFApplication;
import com.britevel.crv.mss.rfHelper.utils.Constants;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;
import com.britevel.crv.mss.rfHelper.utils.SharePreferencesUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestInternet {
    /**
     * Initialised once when the class loads and used by the request methods; getBaseUrl fetches
     * its own instance.
     */
    static SharePreferencesUtils sharePreferencesUtils=SharePreferencesUtils.getInstance();


    /**
     * get 请求
     * @param param  只能传一个参数
     * @param requestParams
     * @param listener
     */
    public static void requestGet(String param, Map<String, String> requestParams, final OnResponseListener listener)
    {
        String baseUrl = "http://"+sharePreferencesUtils.getStringValue(RFApplication.context,Constants.SPSaveKey.SYSTEM_SET_IP_KEY)
                +":"+sharePreferencesUtils.getStringValue(RFApplication.context,Constants.SPSaveKey.SYSTEM_SET_PORT_KEY)
                +"/"+sharePreferencesUtils.getStringValue(RFApplication.context,Constants.SPSaveKey.SYSTEM_SET_APP_NAME_KEY);
        String url = baseUrl + param;

        RequestParams params = new RequestParams(url);
        // A null or empty map adds no query parameters; otherwise each entry is added under its
        // own key.
        if (requestParams != null && requestParams.size() > 0) {
            Iterator<String> iterator = requestParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = requestParams.get(key);
                params.addQueryStringParameter(key, value);
            }
        }

        LogUtils.i("请求接口：" + url);
        LogUtils.i("请求参数：" + params.getStringParams().toString());

        // 30 * 1000 milliseconds is a 30-second connect timeout.
        params.setConnectTimeout(30 * 1000);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the exception's message reaches the listener, and it can be null; the
                // Throwable and isOnCallback are dropped.
                listener.onError(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // The CancelledException is passed in as the listener's Exception parameter.
                listener.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so listeners can close
                // progress UI here whichever way the request ended.
                listener.onFinished();
            }
        });

    }


    /**
     * get 请求
     * @param url   为全地址
     * @param requestParams
     * @param listener
     */
    public static void requestGetByUrl(String url, Map<String, String> requestParams, final OnResponseListener listener)
    {
        // The URL is used as given, with no stored server address added.
        RequestParams params = new RequestParams(url);
        if (requestParams != null && requestParams.size() > 0) {
            Iterator<String> iterator = requestParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = requestParams.get(key);
                params.addQueryStringParameter(key, value);
            }
        }

        LogUtils.i("请求接口：" + url);
        LogUtils.i("请求参数：" + params.getStringParams().toString());

        params.setConnectTimeout(30 * 1000);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onError(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                listener.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });

    }


    /**
     * post 请求
     * @param param  只能传一个参数
     * @param requestParams
     * @param listener
     */
    public static void requestPost(String param, Map<String, String> requestParams, final OnResponseListener listener)
    {

        // Logs only the path; the full URL is logged again below once it is built.
        LogUtils.i("请求接口：" + param);
        String baseUrl = "http://"+sharePreferencesUtils.getStringValue(RFApplication.context,Constants.SPSaveKey.SYSTEM_SET_IP_KEY)
                +":"+sharePreferencesUtils.getStringValue(RFApplication.context,Constants.SPSaveKey.SYSTEM_SET_PORT_KEY)
                +"/"+sharePreferencesUtils.getStringValue(RFApplication.context,Constants.SPSaveKey.SYSTEM_SET_APP_NAME_KEY);
        String url = baseUrl + param;

        RequestParams params = new RequestParams(url);

        if (requestParams != null && requestParams.size() > 0) {
            Iterator<String> iterator = requestParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = requestParams.get(key);
                // Unlike the GET variants, entries go into the request body.
                params.addBodyParameter(key, value);
            }
        }

        LogUtils.i("请求接口：" + url);
        LogUtils.i("请求参数：" + params.toJSONString());

        params.setConnectTimeout(30 * 1000);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onError(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                listener.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });

    }


    /**
     * 接口调用的Get请求（简单）
     *
     * @param method
     * @param requestParams
     */
    public static void get(String method, Map<String, String> requestParams, final OnResponseListener listener,
                                  final boolean ifDealSelf) {
        String baseUrl = RequestInternet.getBaseUrl();
        String url = baseUrl + method;

        RequestParams params = new RequestParams(url);
        if (requestParams != null && requestParams.size() > 0) {
            Iterator<String> iterator = requestParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = requestParams.get(key);
                params.addQueryStringParameter(key, value);
            }
        }
        // The stored username is sent as account on every call, after the caller's entries.
        params.addQueryStringParameter("account", sharePreferencesUtils.getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        LogUtils.i("请求接口：" + url);
        LogUtils.i("请求参数：" + params.toString());

        params.setConnectTimeout(30 * 1000);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The full response is logged before any check.
                LogUtils.i("get请求响应：" + result);
                // With ifDealSelf true, the raw text is handed over without any JSON check.
                if (ifDealSelf) {
                    //自行处理
                    listener.onSuccess(result);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only the exact string Y counts as success. A missing flag makes
                        // getString throw, which ends in the parse-error toast.
                        if (TextUtils.equals("Y", jsonObject.getString("flag"))) {
                            //执行成功
                            listener.onSuccess(result);
                        } else {
                            // On a rejected result, get only shows the server's error.message as a
                            // toast and calls neither onSuccess nor onError. A missing error
                            // object throws into the catch below.
                            ToastUtils.show(jsonObject.getJSONObject("error").getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures are only shown as a toast here; the listener gets neither
                        // onSuccess nor onError.
                        ToastUtils.show("解析错误。。。");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.i("get请求失败：" + ex.getMessage());
                listener.onError(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                listener.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });

    }


    /**
     * 接口调用的post请求（简单）
     *
     * @param method
     * @param requestParams
     */
    public static void post(String method, Map<String, String> requestParams, final OnResponseListener listener,
                                   final boolean ifDealSelf) {
        String baseUrl = RequestInternet.getBaseUrl();
        String url = baseUrl + method;

        RequestParams params = new RequestParams(url);

        if (requestParams != null && requestParams.size() > 0) {
            Iterator<String> iterator = requestParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = requestParams.get(key);
                params.addBodyParameter(key, value);
            }
        }
        // The account goes into the query string, while the caller's fields are body parameters.
        params.addQueryStringParameter("account", sharePreferencesUtils.getStringValue(Constants.SPSaveKey.USERNAME_KEY));

        LogUtils.i("请求接口：" + url);
        LogUtils.i("请求参数：" + params.toJSONString());

        params.setConnectTimeout(30 * 1000);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("post请求响应：" + result);
                if (ifDealSelf) {
                    //自行处理
                    listener.onSuccess(result);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (TextUtils.equals("Y", jsonObject.getString("flag"))) {
                            //执行成功
                            listener.onSuccess(result);
                        } else {
                            ToastUtils.show(jsonObject.getJSONObject("error").getString("message"));
                            // Unlike get, post reports a rejected result to the listener as
                            // onError with the fixed text infoError.
                            listener.onError("infoError");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("解析错误。。。");
                        // A response that is not JSON, or that lacks flag or error.message, also
                        // ends here. If error is missing, the toast above throws first, so onError
                        // is still called only once.
                        listener.onError("infoError");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.i("post请求失败：" + ex.getMessage());
                listener.onError(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                listener.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });

    }

    /**
     * 获取当前服务器地址
     * @return
     */
    public static String getBaseUrl() {
        // Fetched on each call, so changes to the saved address apply to the next request. This
        // uses the getStringValue overload without a context, unlike requestGet and requestPost.
        SharePreferencesUtils spu = SharePreferencesUtils.getInstance();
        String url = "http://" + spu.getStringValue(Constants.SPSaveKey.SYSTEM_SET_IP_KEY)
                + ":" + spu.getStringValue(Constants.SPSaveKey.SYSTEM_SET_PORT_KEY)
                + "/" + spu.getStringValue(Constants.SPSaveKey.SYSTEM_SET_APP_NAME_KEY);
        return url;
    }
}
