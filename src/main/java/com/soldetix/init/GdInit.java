/*
 * Holds the SDK's shared static state and runs its two main steps. initSdk, called after the
 * splash, copies sdk_url, top_game_id and main_activity from manifest meta-data into static fields
 * and opens local storage; it must run before login, because HttpHelper builds every request URL
 * from infoBean. login chains three asynchronous steps: Init.gameLogin for the channel login, a
 * checklogin POST to the SDK server, then the game's listener, which runs on the main thread after
 * userInfoBean has been updated.
 */
package com.soldetix.init;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.soldetix.init.bean.HttpBean;
import com.soldetix.init.bean.InfoBean;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.bean.UserInfoBean;
import com.soldetix.init.jiuyou.Init;
import com.soldetix.init.utils.CallbackListener;
import com.soldetix.init.utils.HttpCallbackListener;
import com.soldetix.init.utils.HttpHelper;
import com.soldetix.init.utils.LogUtil;
import com.soldetix.init.utils.LoginCallbackListener;
import com.soldetix.init.utils.LogoutCallbackListener;

import org.json.JSONObject;

/**
 * SDK公共配置与状态
 * <p>配置从manifest的meta-data中读取：sdk_url、top_game_id、main_activity</p>
 */
public class GdInit {

    /** 渠道退出帐号时通知游戏的监听 */
    public static LogoutCallbackListener appLogoutListener;
    /** SDK服务器确认的登录用户，未登录时uid为0 */
    public static UserInfoBean userInfoBean = new UserInfoBean();
    /** SDK配置 */
    public static InfoBean infoBean = new InfoBean();
    /** SDK本地存储 */
    public static SharedPreferences sharedPreferences;
    /** 聚合平台游戏ID */
    public static String topGameId;
    /** 游戏主Activity类名 */
    public static String mainActivity;

    /**
     * 闪屏后初始化，读取配置
     *
     * @param activity 当前Activity
     * @param callbackListener 初始化结果
     */
    public static void initSdk(Activity activity, CallbackListener callbackListener) {
        LogUtil.i("call GdInit.initSdk method");
        Bundle metaData = getApplicationMataData(activity);
        // Without sdk_url a fixed default address is used; it ends with a slash because action
        // names are appended directly.
        infoBean.setSdkUrl(metaData.getString("sdk_url", "https://api.sdk-host.example/"));
        // get returns the raw value, so a numeric entry becomes its decimal text and a missing key
        // becomes the text "null".
        topGameId = String.valueOf(metaData.get("top_game_id"));
        // Null when main_activity is absent.
        mainActivity = metaData.getString("main_activity");
        sharedPreferences = activity.getSharedPreferences("gd_sdk", Context.MODE_PRIVATE);
        // Always reports success with an empty message; the other callback methods are never
        // called here.
        callbackListener.onSuccess("");
    }

    /**
     * 游戏登录入口，渠道登录成功后向SDK服务器确认用户，再通知游戏
     *
     * @param activity 当前Activity
     * @param loginListener 游戏的登录监听
     */
    public static void login(Activity activity, final LoginCallbackListener loginListener) {
        LogUtil.i("call GdInit.login method");
        Init.gameLogin(activity, new LoginCallbackListener() {
            @Override
            public void callback(final LoginInfoBean loginInfoBean) {
                // The channel's data object is sent as JSON text after "data="; a null data gives
                // "&data=null".
                HttpHelper.getInstance().post("checklogin", "&data=" + loginInfoBean.getData(), new HttpCallbackListener() {
                    @Override
                    public void callback(HttpBean httpBean) {
                        JSONObject jsonData = null;
                        // Code 0 means HTTP 200; the body must be JSON whose code is 1 to count as
                        // confirmed, and anything else, a parse error included, leaves jsonData
                        // null.
                        if (httpBean.getCode() == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(httpBean.getReturnData());
                                if (jsonObject.optInt("code") == 1) {
                                    jsonData = jsonObject.getJSONObject("jsonData");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonData != null) {
                            // A new bean is built and swapped in with one assignment, so code
                            // holding the previous object keeps its values; a missing uid reads as
                            // 0.
                            UserInfoBean user = new UserInfoBean();
                            user.setUid(jsonData.optInt("uid"));
                            user.setUname(jsonData.optString("uname"));
                            userInfoBean = user;
                        } else {
                            LogUtil.e("call GdInit.login method, checklogin failed:" + httpBean.getMsg() + httpBean.getReturnData());
                            // On failure userInfoBean is left as it was, and the channel's own
                            // result object is marked with status 1.
                            loginInfoBean.setStatus(1);
                        }
                        // Called in both branches, so the game always hears back once per checked
                        // login, with status 0 only when the server confirmed.
                        loginListener.callback(loginInfoBean);
                    }
                });
            }
        });
    }

    /**
     * 设置状态栏透明
     */
    public static void setStatusBarTranslucent(Window window) {
        // Adds the translucent-status flag only and leaves other window flags as they are.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 读取application的meta-data，读取失败时返回空Bundle
     */
    public static Bundle getApplicationMataData(Context context) {
        // A package that cannot be found, or an application without meta-data, yields an empty
        // Bundle, so callers get null or their defaults instead of an exception.
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }
}
