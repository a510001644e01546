/*
 * Logout callback kept in GdInit.appLogoutListener or passed to Init.gameLogout.
 */
package com.soldetix.init.utils;

/**
 * 退出帐号回调
 */
public interface LogoutCallbackListener {
    void callback();
}
