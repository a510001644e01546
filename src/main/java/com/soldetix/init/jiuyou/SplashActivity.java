/*
 * Shows a white screen with a centered loading image. After 1.5 seconds it runs the shared splash
 * flow from GdSplashActivityNew, then GdInit.initSdk, and opens the game's main activity only when
 * init reports success. The handler, the delayed runnable and onDestroy work together: onDestroy
 * drops any pending post, so the flow never starts for a splash that is already gone. Permission
 * results are forwarded to GdSplashActivityNew.
 */
package com.soldetix.init.jiuyou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldetix.init.GdInit;
import com.soldetix.init.GdSplashActivityNew;
import com.soldetix.init.utils.CallbackListener;

/**
 * 引入封装好的公共SplashActivity
 */
public class SplashActivity extends Activity {

    /** 处理时间 */
    private Handler mHandler = new Handler();
    /**
     * Runs the stages in order, each one started from the previous stage's finish callback.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            GdSplashActivityNew.onCreate(SplashActivity.this, SplashActivity.this, new GdSplashActivityNew.Callback() {
                @Override
                public void onFinish() {
                    // 1、初始化工作
                    GdInit.initSdk(SplashActivity.this, new CallbackListener() {

                        @Override
                        public void onSuccess(String msg) {
                            // Only success moves on; cancel and failure do nothing, so the splash
                            // screen stays up.
                            go();
                        }

                        @Override
                        public void onCannel() {

                        }

                        @Override
                        public void onFaild(String msg) {

                        }

                    });
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 去掉标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /** 设置状态栏透明 */
        GdInit.setStatusBarTranslucent(getWindow());

        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        ImageView bgImageView = new ImageView(this);
        RelativeLayout.LayoutParams bgImageViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bgImageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgImageView.setLayoutParams(bgImageViewLayoutParams);
        // The drawable is looked up by name at run time in the app's own package, rather than
        // through an R constant.
        int resId = getResources().getIdentifier("jiuyou_loading_bg", "drawable",
                getPackageName());
        Drawable drawable = getResources().getDrawable(resId);
        bgImageView.setImageDrawable(drawable);

        relativeLayout.addView(bgImageView);

        setContentView(relativeLayout);

        /** 闪屏1.5s */
        mHandler.postDelayed(runnable, 1500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GdSplashActivityNew.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void go() {
        /** 跳转主界面 */
        try {
            // The main activity's class name is read from GdInit. The splash finishes after
            // starting it so that back does not return here. An unknown name only shows a toast
            // and leaves the splash open.
            Intent intent = new Intent(SplashActivity.this, Class.forName(GdInit.mainActivity));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            Toast.makeText(this, "游戏主Activity配置异常！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing every pending post stops the delayed runnable from starting init after the
            // activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
