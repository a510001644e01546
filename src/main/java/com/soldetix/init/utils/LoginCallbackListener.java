/*
 * Receives a login result from Init.gameLogin and from GdInit.login.
 */
package com.soldetix.init.utils;

import com.soldetix.init.bean.LoginInfoBean;

/**
 * 登录回调
 */
public interface LoginCallbackListener {
    void callback(LoginInfoBean loginInfoBean);
}
