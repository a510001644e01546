/*
 * Stand-in for the third-party channel SDK (sign-in and billing), which no package registry
 * serves. Only the members that the project calls; see README. It answers every call by calling
 * the registered receivers' @Subscribe(event = N) methods on the main thread after the call
 * returns: 1 init success, 2 init failure, 4 login success, 13 logout success, 7 order made,
 * 8 pay window closed (never paid), 15 exit, 16 exit cancelled.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class UCGameSdk {

    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean initialized;
    /** The channel account of this device, made at its first login. */
    private String accountId;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        ParamInfo gameParams = (ParamInfo) params.get("gameParams");
        Log.i(TAG, "initSdk gameId=" + gameParams.getGameId() + " orientation=" + gameParams.getOrientation());
        initialized = gameParams.getGameId() > 0;
        if (initialized) {
            send(1);
        } else {
            send(2, "gameId is missing");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        if (accountId == null) {
            accountId = String.valueOf(100000 + new Random().nextInt(900000));
        }
        // The session id carries the account, which the SDK server reads back from it.
        String sid = accountId + "." + UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "login sid=" + sid);
        send(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        Log.i(TAG, "logout");
        send(13);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        requireReady(activity);
        Long roleLevel = (Long) params.get("roleLevel");
        Long roleCTime = (Long) params.get("roleCTime");
        Log.i(TAG, "submitRoleData roleId=" + params.get("roleId") + " roleName=" + params.get("roleName")
                + " roleLevel=" + roleLevel + " roleCTime=" + roleCTime
                + " zoneId=" + params.get("zoneId") + " zoneName=" + params.get("zoneName"));
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        String[] keys = {"callbackInfo", "notifyUrl", "amount", "cpOrderId", "accountId", "signType", "sign"};
        StringBuilder fields = new StringBuilder();
        for (String key : keys) {
            fields.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, "pay" + fields);
        OrderInfo orderInfo = new OrderInfo(UUID.randomUUID().toString().replace("-", ""),
                (String) params.get("cpOrderId"), (String) params.get("amount"));
        send(7, orderInfo);
        send(8, orderInfo);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(15, "exit");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(16, "cancel");
                    }
                })
                .show();
    }

    private void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void requireReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity);
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    /** Calls each receiver's methods subscribed to the event, on the main thread, later. */
    private void send(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            try {
                                method.setAccessible(true);
                                method.invoke(receiver, args);
                            } catch (InvocationTargetException e) {
                                throw new RuntimeException(e.getCause());
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
