/*
 * Game-side entry screen that hands its lifecycle to Init: onCreate sets up the channel through
 * Init.activityCreate, then logs in through GdInit.login, whose callback writes the "game login"
 * line that Start.launch waits for.
 */
package com.soldetix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.soldetix.init.GdInit;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.jiuyou.Init;
import com.soldetix.init.utils.LogUtil;
import com.soldetix.init.utils.LoginCallbackListener;

/**
 * 示例游戏的主Activity：初始化渠道并登录，把按键、返回结果和销毁交给Init
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before login so the channel is set up first; InitTest shows a login asked earlier
        // is held until setup succeeds.
        Init.activityCreate(this);
        GdInit.login(this, new LoginCallbackListener() {
            @Override
            public void callback(LoginInfoBean loginInfoBean) {
                // GdInit.userInfoBean is already replaced when this runs, so uname is the
                // confirmed user's name, or the old value if the check failed.
                LogUtil.i("game login, status:" + loginInfoBean.getStatus() + ", uname:" + GdInit.userInfoBean.getUname());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Init sees the key first; only keys it does not consume reach Activity, e.g. back returns
        // true and volume-up false in InitTest.
        return Init.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Init.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Init.onDestroy(this);
    }
}
