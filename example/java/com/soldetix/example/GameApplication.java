/*
 * Passes the application to Init.appCreate at process start, before any activity runs, so channel
 * parameters are ready.
 */
package com.soldetix.example;

import android.app.Application;

import com.soldetix.init.jiuyou.Init;

/**
 * 示例游戏的Application：读取渠道参数
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Init.appCreate(this);
    }
}
