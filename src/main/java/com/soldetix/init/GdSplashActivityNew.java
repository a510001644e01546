/*
 * Asks for every manifest permission not yet granted and calls back once that is settled. If
 * nothing is missing, the callback runs at once inside onCreate. Otherwise it is parked in a
 * static field and run by onRequestPermissionsResult for request code 1001, whatever the user
 * chose, so the splash always moves on.
 */
package com.soldetix.init;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.soldetix.init.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共闪屏逻辑：申请manifest中声明且未授予的权限，申请结束后回调
 */
public class GdSplashActivityNew {

    private static final int REQUEST_CODE = 1001;

    /**
     * Holds at most one waiting callback; a second onCreate before the answer replaces the first.
     */
    private static Callback pendingCallback;

    public interface Callback {
        void onFinish();
    }

    public static void onCreate(Activity activity, Context context, Callback callback) {
        LogUtil.i("call GdSplashActivityNew.onCreate method");
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    // checkSelfPermission needs API 23 or later.
                    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        pendingCallback = callback;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("call GdSplashActivityNew.onRequestPermissionsResult method, requestCode:" + requestCode);
        if (requestCode == REQUEST_CODE && pendingCallback != null) {
            Callback callback = pendingCallback;
            // Cleared before the call, so a repeated result with the same code cannot run the
            // callback twice.
            pendingCallback = null;
            callback.onFinish();
        }
    }
}
