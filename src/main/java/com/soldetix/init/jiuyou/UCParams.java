/*
 * Holds the SDK state shared by Init: the game id read from the manifest, whether init has
 * succeeded, the pending login listener and the main activity. Init keeps one instance, created in
 * appCreate, and both its public entry points and the event receiver's callbacks read and update
 * it.
 */
package com.soldetix.init.jiuyou;

import android.app.Activity;
import android.content.Context;

import com.soldetix.init.GdInit;
import com.soldetix.init.utils.LoginCallbackListener;

/**
 * 阿里九游参数
 */
class UCParams {

    /**
     * SDK初始化是否成功<br>
     * {@link Init#receiver}回调会改变<br>
     * Starts false. It is set only by the SDK init callbacks, and gameLogin checks it before
     * logging in.
     */
    private boolean isInitSuccess = false;

    /**
     * 阿里SDK游戏ID<br>
     * 从manifest中读取<br>
     * 在业务逻辑中不要修改<br>
     */
    public int gameId;
    /**
     * 应用监听<br>
     * 收到用户触发登录请求后设置<br>
     */
    private LoginCallbackListener loginListener;
    /**
     * 阿里SDK所需的activity界面<br>
     * 启动主界面后设置<br>
     */
    private Activity activity;

    /**
     * The game id is read as an int from the application meta-data key app_game_id.
     */
    protected UCParams(Context context) {
        // 初始化阿里gameId
        gameId = GdInit.getApplicationMataData(context).getInt("app_game_id");
    }

    public LoginCallbackListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(LoginCallbackListener loginListener) {
        this.loginListener = loginListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        isInitSuccess = initSuccess;
    }

    @Override
    public String toString() {
        return "UCParams{" +
                "gameId=" + gameId +
                '}';
    }

}
