/*
 * Bridges the game's generic entry points to the game SDK through static state held in one
 * UCParams instance. appCreate must run first, since every other method reads ucParams.
 * activityCreate then stores the main activity, starts SDK initialization and registers the event
 * receiver, whose subscribed methods feed results back. Login is split between gameLogin and the
 * init-success callback so that it works whichever of the two happens first. Login, logout and
 * exit results reach the game through listeners saved in ucParams and GdInit. Purchases first
 * fetch a signature from the game server over HTTP, then hand the signed parameters to the SDK's
 * pay call.
 */
package com.soldetix.init.jiuyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.soldetix.init.GdInit;
import com.soldetix.init.bean.HttpBean;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.ReportingLogBean;
import com.soldetix.init.bean.UserInfoBean;
import com.soldetix.init.utils.HttpCallbackListener;
import com.soldetix.init.utils.HttpHelper;
import com.soldetix.init.utils.LogUtil;
import com.soldetix.init.utils.LoginCallbackListener;
import com.soldetix.init.utils.LogoutCallbackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共的SDK调用代码
 * <p>这里的每一个方法，都是在不同的时刻被调用</p>
 * <p>所以这里的每一行代码都是至关重要的，改动前，请先做好备份</p>
 * <p>改动后，请自行测试、模拟各种现场、保证流程是完整的，并确保改动部分生效</p>
 */
public class Init {

    // UC参数
    private static UCParams ucParams;

    /**
     * application中onCreate调用<br>
     * 用于读取渠道参数<br>
     *
     * @param context 用于读取manifest中的配置
     */
    public static void appCreate(Context context) {
        // Must run before any other method here, because they all dereference ucParams without a
        // null check.
        ucParams = new UCParams(context);
        LogUtil.i("call Init.appCreate method, " + ucParams.toString());
    }

    /**
     * 主Activity的onCreate中调用<br>
     *
     * @param activity 主Activity实例
     */
    public static void activityCreate(final Activity activity) {
        // The activity must be stored before init starts, because the init callbacks read it back
        // to retry init or to replay a pending login.
        LogUtil.i("call Init.activityCreate method");

        /** 第(1)步：保存当前Activity */
        ucParams.setActivity(activity);

        /** 第(2)步：初始化SDK */
        ucSdkInit(activity);

        // 注册监听
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    /**
     * SDK事件回调
     */
    private static SDKEventReceiver receiver = new SDKEventReceiver() {
        /**
         * SDK初始化成功回调
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            // Marks init as done so that later gameLogin calls go straight to the SDK. A listener
            // exists here only if gameLogin already ran before init finished, and in that case the
            // login it deferred is replayed.
            LogUtil.i("call Init.SDKEventReceiver.onInitSucc method");
            ucParams.setInitSuccess(true);
            // sdk初始化成功后直接调登录（不受gdInit.login调用时序影响）
            final LoginCallbackListener listener = ucParams.getLoginListener();
            final Activity activity = ucParams.getActivity();
            if(listener != null && activity != null) {
                // Posted to the UI thread so that the SDK login call runs there, whatever thread
                // delivered this event.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameLogin(activity, listener);
                    }
                });
            }
        }

        /**
         * sdk初始化失败回调，失败后重新初始化
         *
         * @param reason 失败原因
         */
        @Subscribe(event = 2)
        private void onInitFailed(String reason) {
            LogUtil.e("call Init.SDKEventReceiver.onInitFailed method, reason:" + reason);
            // Init is retried at once with the saved activity, so each failure triggers another
            // attempt with no limit or delay. Without a saved activity nothing is retried.
            ucParams.setInitSuccess(false);
            final Activity activity = ucParams.getActivity();
            if(activity != null) {
                ucSdkInit(activity);
            }
        }

        /**
         * 登录成功回调
         *
         * @param sid
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            LogUtil.i("call Init.SDKEventReceiver.onLoginSucc method");
            // Nothing is reported when gameLogin has not stored a listener yet.
            LoginCallbackListener loginListener = ucParams.getLoginListener();
            if(loginListener != null) {
                // 后续提供数据给SDK方
                LoginInfoBean loginInfoBean = new LoginInfoBean();
                // Status 0 means success and changes to 1 only if building the JSON throws. The
                // listener is still called with whatever fields were added, e.g.
                // {"sid":"abc","gameId":123} on success.
                loginInfoBean.setStatus(0);
                JSONObject loginJsonObject = new JSONObject();
                try {
                    loginJsonObject.put("sid", sid);// token
                    loginJsonObject.put("gameId", ucParams.getGameId());// 拓展参数gameId
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginInfoBean.setStatus(1);
                }
                loginInfoBean.setData(loginJsonObject);
                loginListener.callback(loginInfoBean);
            }
        }

        /**
         * 登录失败回调
         *
         * @param reason
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String reason) {
            // A failed login is only logged and the login listener is not called, so the game gets
            // no result for this attempt.
            LogUtil.i("call Init.SDKEventReceiver.onLoginFailed method, reason:" + reason);
        }

        /**
         * 退出登录成功回调
         */
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            LogUtil.i("call Init.SDKEventReceiver.onLogoutSucc method");
            // This is the listener stored by setAppLogoutListener. Without it, an SDK-side logout
            // is not passed on to the game.
            if(GdInit.appLogoutListener != null) {
                // 退出帐号，通知游戏更换帐号登录
                GdInit.appLogoutListener.callback();
            }
        }

        /**
         * 退出登录失败回调
         */
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            LogUtil.e("call Init.SDKEventReceiver.onLogoutFailed method");
        }

        /**
         * 退出监听
         */
        @Subscribe(event = 15)
        private void onExit(String reason) {
            LogUtil.i("call Init.SDKEventReceiver.onExit method, reason:" + reason);
            // The process is ended even when no activity was saved.
            Activity activity = ucParams.getActivity();
            if(activity != null) {
                activity.finish();
            }
            // 结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        /**
         * 取消退出监听
         */
        @Subscribe(event = 16)
        private void onExitCanceled(String reason) {
            LogUtil.i("call Init.SDKEventReceiver.onExitCanceled method, reason:" + reason);
        }

        /**
         * 下单成功监听
         *
         * @param orderInfo
         */
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            LogUtil.i("call Init.SDKEventReceiver.onCreateOrderSucc method, orderInfo:" + orderInfo);
        }

        /**
         * 支付窗口关闭监听
         *
         * @param orderInfo
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            LogUtil.i("call Init.SDKEventReceiver.onPayUserExit method, orderInfo:" + orderInfo);
        }
    };

    /**
     * 阿里九游 SDK初始化接口
     *
     * @param activity
     */
    private static void ucSdkInit(final Activity activity) {
        // The orientation follows the activity's current configuration: landscape only for
        // ORIENTATION_LANDSCAPE, and portrait for every other value, including undefined.
        ParamInfo gameParamInfo = new ParamInfo();
        // 注：游戏ID是每个游戏唯一的身份标识
        gameParamInfo.setGameId(ucParams.getGameId());
        // 设置横竖屏
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        // 告诉sdk游戏是否已申请过权限
        sdkParams.put("game_had_request_permission", false);
        try {
            // The outcome arrives later through the receiver's init success or failure events, not
            // from this call. Only a missing-activity exception is caught here, and it is just
            // printed.
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置登录回调监听<br>
     * ！！！接口被调用不代表登录成功，真正登录成功SDK会有回调<br>
     * ！！！回调时游戏方再通知用户登录成功或不成功<br>
     *
     * @param activity 多数渠道登录时需要使用当前Activity
     * @param callbackListener 登录监听
     */
    public static void gameLogin(Activity activity, final LoginCallbackListener callbackListener) {
        LogUtil.i("call Init.gameLogin method");
        // The listener is saved before the init check so that, if init is still pending,
        // onInitSucc can find it and repeat this call. A second gameLogin simply replaces it.
        ucParams.setLoginListener(callbackListener);
        // 初始化成功之后才调用登录接口，否则在初始化成功回调中登录
        if(ucParams.isInitSuccess()) {
            try {
                // The result comes back through onLoginSucc or onLoginFailed. No extra parameters
                // are passed.
                UCGameSdk.defaultSdk().login(activity, null);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            } catch (AliNotInitException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 游戏内部切换帐号被调用
     *
     * @param activity 多数渠道登录时需要使用当前Activity
     * @param callbackListener 退出监听
     */
    public static void gameLogout(Activity activity, final LogoutCallbackListener callbackListener) {
        LogUtil.i("call Init.gameLogout method");
        try {
            // The listener below is called right after this request, whether or not the SDK call
            // threw.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
        callbackListener.callback();
    }

    /**
     * 游戏日志上报<br>
     * 进入游戏、退出游戏时提交角色信息<br>
     *
     * @param activity 多数渠道登录时需要使用当前Activity
     * @param reportingLogBean 日志
     */
    public static void gameLog(Activity activity, final ReportingLogBean reportingLogBean) {
        // Only types 3 and 4 reach the SDK; any other type is logged and dropped.
        LogUtil.i("call Init.gameLog method, reportingLogBean:" + reportingLogBean.toString());
        // 日志类型，3=进入游戏，4=退出游戏
        if(reportingLogBean.getType() == 3 || reportingLogBean.getType() == 4) {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", reportingLogBean.getPlayerId()); // 角色ID
            sdkParams.put("roleName", reportingLogBean.getPlayerName()); // 角色名称
            sdkParams.put("roleLevel", Long.valueOf(reportingLogBean.getLevel())); // 角色相应等级
            sdkParams.put("roleCTime", reportingLogBean.getPlayerTime()); // 角色创建时间
            sdkParams.put("zoneId", reportingLogBean.getServerId()); // 区服ID
            sdkParams.put("zoneName", reportingLogBean.getServerName()); // 区服名称
            try {
                LogUtil.i("call Init.gameLog method, start");
                // 提交角色信息
                UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
                LogUtil.i("call Init.gameLog method, end, sdkParams:" + sdkParams);
            } catch (AliNotInitException e) {
                e.printStackTrace();
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 游戏内支付
     * <p>
     * 第1步：向服务器请求支付签名
     * 第2步：取得签名后，连同支付参数一并交给UC支付接口
     * </p>
     *
     * @param activity 多数渠道登录时需要使用当前Activity
     * @param purchaseBean 支付信息Bean
     */
    public static void gamePurchase(final Activity activity, PurchaseBean purchaseBean) {
        LogUtil.i("call Init.gamePurchase method");

        // Login state is read from GdInit's shared user info. An empty user name means there is no
        // completed login, so the player sees a toast and no order is started.
        final UserInfoBean userInfoBean = GdInit.userInfoBean;
        if(TextUtils.isEmpty(userInfoBean.getUname())) {
            Toast.makeText(activity, "请登录成功后再试!", Toast.LENGTH_LONG).show();
            return;
        }

        // The account id is the second underscore-separated segment of the user name, e.g.
        // "jy_10086" gives "10086".
        final String mAccountId = userInfoBean.getUname().split("_")[1];

        try {
            final String notifyUrl;
            // When the configured SDK server differs from the fixed default, "checkpay/jiuyou" is
            // appended to its base; otherwise a fixed payment host is used as the notify address.
            if(!"https://api.sdk-host.example/".equals(GdInit.infoBean.getSdkUrl())) {
                notifyUrl = GdInit.infoBean.getSdkUrl() + "checkpay/jiuyou";
            } else {
                notifyUrl = "https://data.pay-host.example/checkpay/jiuyou";
            }

            // These values are sent to the server for signing and are read back unchanged below,
            // so the fields passed to pay are the same ones that were signed.
            final JSONObject payParams = new JSONObject();
            payParams.put("gdtype", "getpaysign");
            payParams.put("accountId", mAccountId);
            payParams.put("amount", String.valueOf(purchaseBean.getAmount()));
            payParams.put("callbackInfo", purchaseBean.getCallback());
            payParams.put("cpOrderId", purchaseBean.getOrderId());
            payParams.put("notifyUrl", notifyUrl);

            // The JSON is sent URL-encoded after "&data=". gdtype getpaysign asks the server for a
            // pay signature.
            String param = "&data=" + Uri.encode(payParams.toString());
            // Payment starts only when the transport code is 0, the reply's own code is 1 and its
            // jsonData holds a non-empty sign. Every other outcome ends without calling pay.
            HttpHelper.getInstance().post("checklogin", param, new HttpCallbackListener() {
                @Override
                public void callback(HttpBean httpBean) {
                    if(httpBean.getCode() == 0) {
                        try {
                            JSONObject jsonData = new JSONObject(httpBean.getReturnData());
                            if(jsonData.getInt("code") == 1) {
                                JSONObject jsonJsonData = jsonData.optJSONObject("jsonData");
                                String sign = jsonJsonData.optString("sign");
                                if(!TextUtils.isEmpty(sign)) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("callbackInfo", payParams.getString("callbackInfo"));
                                    map.put("notifyUrl", payParams.getString("notifyUrl"));
                                    map.put("amount", payParams.getString("amount"));
                                    map.put("cpOrderId", payParams.getString("cpOrderId"));
                                    map.put("accountId", mAccountId);
                                    // signType is fixed to MD5. The server-issued sign is added
                                    // after the map's fields are copied into the SDK params.
                                    map.put("signType", "MD5");

                                    SDKParams sdkParams = new SDKParams();

                                    sdkParams.putAll(map);

                                    sdkParams.put("sign", sign);

                                    try {
                                        // Payment outcomes arrive as the receiver's order-created
                                        // and pay-window-closed events, and both only log them.
                                        UCGameSdk.defaultSdk().pay(activity, sdkParams);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch(Exception ex) {
            // Catches failures while building the request, such as JSON errors. Exceptions inside
            // the asynchronous callback are handled there, not here.
            ex.printStackTrace();
            LogUtil.e("call Init.gamePurchase method, ex:" + ex.toString());
        }
    }

    /**
     * Activity返回结果时调用
     *
     * @param requestCode 起始code int
     * @param resultCode  返回code  int
     * @param data        intent
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Nothing is forwarded to the SDK; the call only logs.
        LogUtil.i("call Init.onActivityResult method");
    }

    /**
     * 应用切换帐号时设置<br>
     * ！！！当切换帐号、退出帐号时，会回调该监听<br>
     * 你的游戏应该通知玩家，解除一切登录状态<br>
     *
     * @param appLogoutListener
     */
    public static void setAppLogoutListener(Activity activity, LogoutCallbackListener appLogoutListener) {
        // Stored on GdInit rather than in ucParams, because onLogoutSucc reads it from there.
        LogUtil.i("call Init.setAppLogoutListener method");
        /** 第(1)步：保存监听 */
        GdInit.appLogoutListener = appLogoutListener;
    }

    /**
     * 游戏退出时调用，弹出SDK退出对话框<br>
     *
     * @param activity
     */
    public static void appLogout(Activity activity) {
        LogUtil.i("call Init.appLogout method");
        /** 第(1)步：退出 */
        quitTip(activity);
    }

    /**
     * 激活第三方SDK退出对话框
     */
    private static void quitTip(final Activity activity) {
        LogUtil.i("call Init.quitTip method");
        try {
            // The SDK shows its exit dialog. Confirming raises onExit, which ends the process,
            // while cancelling raises onExitCanceled, which only logs.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当玩家点击系统返回按钮时调用，里面调退出框即可<br>
     *
     * @param activity
     * @param keyCode
     * @param event
     * @return 是否已处理该按键
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the SDK exit dialog replaces the activity's
        // default back handling. Other keys return false and keep their normal handling.
        LogUtil.i("call Init.onKeyDown method");
        /** 第(1)步：当back键摁下时，激活退出流程 */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitTip(activity);
            return true;
        }
        /** 非back键摁下时，不激活退出流程 */
        return false;
    }

    public static void onDestroy(Activity activity) {
        // Only the receiver is released; ucParams still holds the stored activity and login
        // listener.
        LogUtil.i("call Init.onDestroy method");
        // The receiver is kept after unregistering, so a recreated main activity registers it again.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

}
