/*
 * Receives one HttpBean per request, always on the main thread.
 */
package com.soldetix.init.utils;

import com.soldetix.init.bean.HttpBean;

/**
 * 网络请求回调，在主线程调用
 */
public interface HttpCallbackListener {
    void callback(HttpBean httpBean);
}
