/*
 * Runs the server side of a rewarded-video ad: it checks what the caller passed in, creates an
 * order, and recovers an order left unfinished. loadAd checks the listener and the login. If
 * GdInit.sharedPreferences still holds a stored "billno", it calls budan, which calls checkOrder.
 * showAd only checks its inputs and returns an error text, or an empty string when they are valid.
 * createOrder stores the order number from the server in the billno field, and checkOrder reads
 * that field, so the two share the number. Toasts raised from network callbacks go to
 * gameActivity, so loadAd or showAd should run before createOrder or checkOrder.
 */
package com.soldetix.unionsdk;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldetix.init.GdInit;
import com.soldetix.init.bean.HttpBean;
import com.soldetix.init.bean.UserInfoBean;
import com.soldetix.init.utils.HttpCallbackListener;
import com.soldetix.init.utils.HttpHelper;
import com.soldetix.init.utils.LogUtil;
import com.soldetix.unionsdk.bean.OrderBean;

import org.json.JSONObject;

/**
 * 用户获取激励视频广告
 */

public class GdBaseRewardVideoAd {
    protected RewardVideoLoadListener rewardVideoLoadListener;
    protected RewardVideoListener rewardVideoListener;
    /**
     * Holds the last activity passed to loadAd or showAd, set even when it is null. While it is
     * null or finishing, showToast drops the messages from network callbacks.
     */
    protected Activity gameActivity;
    /**
     * Holds the order number. createOrder writes it from the server reply, budan writes it from
     * its argument, and checkOrder reads it.
     */
    protected String billno;

    /**
     * 补单逻辑
     *
     * @param billno 发送补单请求的订单号
     */
    protected void budan(String billno) {
        LogUtil.i("call GdBaseRewardVideoAd.budan method start, billno:" + billno);
        // Must be set before the call, because checkOrder reads this field and takes no parameter.
        this.billno = billno;
        checkOrder(new CallBack() {
            @Override
            public void onFailed(int errorCode, String msg) {
                LogUtil.e("cp GdBaseRewardVideoAd.budan.onFailed method end, errorCode:" + errorCode + ", errorMsg:" + msg);
            }

            @Override
            public void onSuccess(String msg) {
                LogUtil.i("call GdBaseRewardVideoAd.budan.onSuccess method end, msg:" + msg);
            }
        });
    }

    /**
     * 发请求给服务器进行补单
     */
    protected void checkOrder(final CallBack checkOrderListener) {
        LogUtil.i("call GdBaseRewardVideoAd.checkOrder method start, billno:" + billno);
        // With an empty billno no request is sent, and checkOrderListener is never called.
        if (!TextUtils.isEmpty(billno)) {
            // The number is saved before the request so a later loadAd can retry it if this
            // request never finishes.
            GdInit.sharedPreferences.edit().putString("billno", billno).apply();
            HttpHelper.getInstance().post("rewardAd?act=checkOrder", "&billno=" + billno, new HttpCallbackListener() {
                @Override
                public void callback(HttpBean httpBean) {
                    // A code of 0 here only means the HTTP exchange worked. The result of the
                    // order is the "code" field inside the body.
                    if (httpBean.getCode() == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(httpBean.getReturnData());
                            // optInt gives 0 when "code" is missing, so a body without it counts
                            // as success.
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                LogUtil.i("call GdBaseRewardVideoAd.checkOrder method end, success");
                                checkOrderListener.onSuccess("");
                            } else {
                                String msg = "系统繁忙，请稍后再试!!" + code;
                                checkOrderListener.onFailed(code, msg);
                                showToast(gameActivity, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            String msg = "解析check广告订单数据异常!" + e.getMessage();
                            checkOrderListener.onFailed(-1, msg);
                            showToast(gameActivity, msg);
                        }
                        // The stored number is cleared after any HTTP-level reply, whatever the
                        // body code or parse result. A transport failure skips this line and
                        // leaves the number for the next loadAd.
                        GdInit.sharedPreferences.edit().putString("billno", "").apply();
                    } else {
                        // Transport failures pass on HttpHelper's own code and message.
                        checkOrderListener.onFailed(httpBean.getCode(), httpBean.getMsg());
                        showToast(gameActivity, httpBean.getMsg());
                    }
                }
            });
        }
    }

    /**
     * 生成订单
     */
    protected void createOrder(OrderBean orderBean, final CallBack orderListener) {
        LogUtil.i("cp call GdBaseRewardVideoAd.createOrder method start, orderBean:" + orderBean + ", orderListener:" + orderListener);
        // Uri.encode percent-encodes each order field, so "a b" becomes "a%20b". uid and topGameId
        // are appended as they are. This line needs GdInit.userInfoBean to be non-null, which
        // showAd checks and createOrder does not.
        String param = "&cp_order_id=" + Uri.encode(orderBean.getCp_order_id()) + "&notify_url=" + Uri.encode(orderBean.getNotify_url())
                + "&player_id=" + Uri.encode(orderBean.getPlayer_id()) + "&server_id=" + Uri.encode(orderBean.getServer_id())
                + "&uid=" + GdInit.userInfoBean.getUid() + "&tgid=" + GdInit.topGameId;
        HttpHelper.getInstance().post("rewardAd?act=order", param, new HttpCallbackListener() {
            @Override
            public void callback(HttpBean httpBean) {
                if (httpBean.getCode() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpBean.getReturnData());
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            // If "data" is missing, optJSONObject returns null, and the next line
                            // throws. The catch below reports that as -1 with the parse-error
                            // text.
                            jsonObject = jsonObject.optJSONObject("data");
                            // The number goes only into the field. It is saved to preferences
                            // later, by checkOrder.
                            billno = jsonObject.optString("billno");
                            LogUtil.i("cp call GdBaseRewardVideoAd.createOrder method end, success, billno:" + billno);
                            // The callback receives the new order number itself as its message.
                            orderListener.onSuccess(billno);
                        } else {
                            String msg = "系统繁忙，请稍后再试!" + code;
                            orderListener.onFailed(code, msg);
                            showToast(gameActivity, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String msg = "解析生成广告订单数据异常!" + e.getMessage();
                        orderListener.onFailed(-1, msg);
                        showToast(gameActivity, msg);
                    }
                } else {
                    orderListener.onFailed(httpBean.getCode(), httpBean.getMsg());
                    showToast(gameActivity, httpBean.getMsg());
                }
            }
        });
    }

    protected void showToast(final Activity activity, final String msg) {
        // No toast is shown without a live activity or with an empty message.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }
        // Toasts must be shown on the UI thread, so runOnUiThread posts this one from whatever
        // thread calls showToast.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 加载激励视频
     *
     * @param rewardVideoLoadListener 激励视频加载事件回调监听类
     */
    protected String loadAd(Activity activity, RewardVideoLoadListener rewardVideoLoadListener) {
        LogUtil.i("cp call GdBaseRewardVideoAd.loadAd method start, activity:" + activity + ",listener:" + rewardVideoLoadListener);
        // Both fields are assigned before the null check, so a null activity also clears
        // gameActivity.
        this.rewardVideoLoadListener = rewardVideoLoadListener;
        this.gameActivity = activity;
        if (activity == null) {
            // No toast is possible here because there is no activity to show it on.
            return "activity不能为空!";
        }
        String msg = "";
        // A null listener ends with a toast. The login and recovery checks are skipped, and the
        // method returns this message.
        if (rewardVideoLoadListener == null) {
            msg = "RewardVideoLoadListener不能为空!";
            showToast(activity, msg);
        } else {
            UserInfoBean userInfoBean = GdInit.userInfoBean;
            if (userInfoBean == null || userInfoBean.getUid() == 0) {
                msg = "请登录后再请求广告!";
                showToast(activity, msg);
                return msg;
            }
            // 补单逻辑处理
            String billno = GdInit.sharedPreferences.getString("billno", "");
            if (!TextUtils.isEmpty(billno)) {
                msg = "检查到调单，正在补单!";
                showToast(activity, msg);
                // Recovery runs in the background, and the notice text is returned, so callers get
                // a non-empty result even though loading goes ahead.
                budan(billno);
            }
        }
        LogUtil.i("cp call GdBaseRewardVideoAd.loadAd method end, result:" + msg);
        // An empty string means every check passed.
        return msg;
    }

    /**
     * 显示激励视频
     *
     * @param rewardVideoListener 激励视频广告事件回调监听类
     */
    protected String showAd(Activity activity, OrderBean orderBean, RewardVideoListener rewardVideoListener) {
        LogUtil.i("cp call GdBaseRewardVideoAd.showAd method start, activity:" + activity + ",listener:" + rewardVideoListener + ", orderBean:" + orderBean);
        this.rewardVideoListener = rewardVideoListener;
        this.gameActivity = activity;
        String msg = "";
        // The checks run in this order, and the first failure returns its message at once.
        if (activity == null) {
            return "activity不能为空!";
        } else if (rewardVideoListener == null) {
            msg = "RewardVideoListener不能为空!";
            showToast(activity, msg);
            return msg;
        } else if (orderBean == null) {
            msg = "OrderBean不能为空!";
            showToast(activity, msg);
            return msg;
        } else if (GdInit.userInfoBean == null || GdInit.userInfoBean.getUid() == 0) {
            msg = "请登录后再请求广告!";
            showToast(activity, msg);
            return msg;
        } else {
            String cp_order_id = orderBean.getCp_order_id();
            String notify_url = orderBean.getNotify_url();
            String player_id = orderBean.getPlayer_id();
            String server_id = orderBean.getServer_id();

            // Only the first empty order field is reported. For example, with cp_order_id set and
            // notify_url empty, only the notify_url message comes back.
            if (TextUtils.isEmpty(cp_order_id)) {
                msg = "cp_order_id参数不能为空!";
                showToast(activity, msg);
                return msg;
            } else if (TextUtils.isEmpty(notify_url)) {
                msg = "notify_url参数不能为空!";
                showToast(activity, msg);
                return msg;
            } else if (TextUtils.isEmpty(player_id)) {
                msg = "player_id参数不能为空!";
                showToast(activity, msg);
                return msg;
            } else if (TextUtils.isEmpty(server_id)) {
                msg = "server_id参数不能为空!";
                showToast(activity, msg);
                return msg;
            }
        }
        LogUtil.i("cp call GdBaseRewardVideoAd.showAd method end, result:" + msg);
        // Returns an empty string when the input is valid. This method does not create the order;
        // that is left to createOrder.
        return msg;
    }

    /**
     * 生命周期销毁方法
     */
    protected void onDestroy() {
        LogUtil.i("call GdBaseRewardVideoAd.onDestroy method");
    }

    /**
     * Callback for the order requests. onSuccess gets the order number from createOrder and an
     * empty string from checkOrder. onFailed gets the server or HTTP code, or -1 when the reply
     * could not be parsed.
     */
    protected interface CallBack {
        void onSuccess(String msg);

        void onFailed(int errorCode, String msg);
    }

    /**
     * The methods have empty bodies, so a game overrides only the events it handles.
     */
    public static abstract class RewardVideoLoadListener {

        /**
         * 请求广告成功回调接口
         */
        public void onAdLoadSuccess() {
        }

        /**
         * 请求广告失败回调接口
         */
        public void onAdLoadFailed(int errorCode, String errorMsg) {
        }

        /**
         * 扩展方法回调接口
         */
        public void onAdExtendMethod(String key, String value) {
        }
    }

    /**
     * Like the load listener, every event has an empty default body, so overriding any one of them
     * is optional.
     */
    public static abstract class RewardVideoListener {
        /**
         * 显示广告回调接口
         */
        public void onAdPresent() {
        }

        /**
         * 点击广告回调接口
         */
        public void onAdClick() {
        }

        /**
         * 关闭广告回调接口
         */
        public void onAdDismissed() {
        }

        /**
         * 广告播放完成回调接口
         */
        public void onVideoComplete() {
        }

        /**
         * 广告获得奖励回调接口
         */
        public void onAdReward() {
        }

        /**
         * 显示广告失败回调接口
         */
        public void onAdFailed(int errorCode, String errorMsg) {
        }

        /**
         * 扩展方法回调接口
         */
        public void onAdExtendMethod(String key, String value) {
        }
    }
}
