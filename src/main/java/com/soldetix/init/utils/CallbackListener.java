/*
 * Result callback; GdInit.initSdk only calls onSuccess, with an empty message.
 */
package com.soldetix.init.utils;

/**
 * 通用结果回调
 */
public interface CallbackListener {
    void onSuccess(String msg);

    void onCannel();

    void onFaild(String msg);
}
