/*
 * Sends one form POST to the SDK server per call and hands the outcome back on the main thread.
 * post starts a new thread per request, request does the blocking exchange and folds every outcome
 * into an HttpBean, and a main-looper Handler delivers it to the listener, so callers never block
 * and never see an exception.
 */
package com.soldetix.init.utils;

import android.os.Handler;
import android.os.Looper;

import com.soldetix.init.GdInit;
import com.soldetix.init.bean.HttpBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向SDK服务器发送POST请求
 * <p>请求在子线程中执行，结果在主线程回调</p>
 */
public class HttpHelper {

    /**
     * Shared instance without fields; all state lives in each call.
     */
    private static final HttpHelper INSTANCE = new HttpHelper();

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param action 接口名，拼在SDK服务器地址之后
     * @param params 请求体，形如 &key=value
     * @param listener 回调，code为0时returnData为服务器返回内容
     */
    public void post(final String action, final String params, final HttpCallbackListener listener) {
        // A new thread per call with no queue, so replies to two quick requests may come back in
        // either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The base URL is read when the thread runs, so GdInit.initSdk must have set it; a
                // null base gives "null" plus the action, which fails as a malformed URL with code
                // -1.
                final HttpBean httpBean = request(GdInit.infoBean.getSdkUrl() + action, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.callback(httpBean);
                    }
                });
            }
        }).start();
    }

    private HttpBean request(String url, String params) {
        HttpBean httpBean = new HttpBean();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Ten seconds each for connecting and reading; a timeout ends up in the catch with
            // code -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // params are sent as given, in UTF-8, so callers must already have encoded any
            // reserved characters.
            out.write(params.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Only 200 counts as success; e.g. a 201 or a 500 is reported with that status as code
            // and no returnData.
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4096-byte chunks until end of stream, then decodes the whole body at once,
                // so multi-byte characters split across chunks stay intact.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                httpBean.setCode(0);
                httpBean.setReturnData(body.toString("UTF-8"));
            } else {
                httpBean.setCode(status);
                httpBean.setMsg("网络请求失败!" + status);
            }
            connection.disconnect();
        } catch (Exception e) {
            LogUtil.e("call HttpHelper.post method, url:" + url + ", ex:" + e);
            httpBean.setCode(-1);
            httpBean.setMsg("网络连接异常!" + e.getMessage());
        }
        return httpBean;
    }
}
