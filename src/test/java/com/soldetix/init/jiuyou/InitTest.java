/*
 * Checks Init's public methods by what the channel logs under its own tag, driving either a bare
 * GameActivity or a game fully launched by Start.launch. The main looper is idled by hand, so each
 * assertion also pins down whether a step happens at once or only on a later looper task.
 */
package com.soldetix.init.jiuyou;

import static com.soldetix.example.Start.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.soldetix.example.GameActivity;
import com.soldetix.example.Start;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.bean.ReportingLogBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** Init's public methods through the channel SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /**
     * Tag the channel logs under; GdSdk is the SDK's own tag.
     */
    private static final String CHANNEL = "UCGameSdk";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activityCreateInitialisesChannelWithManifestGameIdAndOrientation() {
        // Only onCreate runs, where Init.activityCreate starts the channel's init; the orientation
        // follows the device configuration.
        Robolectric.buildActivity(GameActivity.class).create();
        assertEquals(List.of("initSdk gameId=1234567 orientation=PORTRAIT"), logged(CHANNEL, "initSdk"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeActivityInitialisesChannelInLandscape() {
        Robolectric.buildActivity(GameActivity.class).create();
        assertEquals(List.of("initSdk gameId=1234567 orientation=LANDSCAPE"), logged(CHANNEL, "initSdk"));
    }

    @Test
    public void initFailureStartsAnotherInit() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing app_game_id and rerunning Init.appCreate makes the next init go out with
        // gameId=0, which the channel answers with a failure.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("app_game_id");
        Init.appCreate(app);
        Robolectric.buildActivity(GameActivity.class).create();
        assertEquals(1, logged(CHANNEL, "initSdk gameId=0").size());

        // Each single main-looper task yields exactly one more init, so a failure schedules one
        // retry at a time rather than looping at once.
        ShadowLooper.runMainLooperOneTask();
        assertEquals(2, logged(CHANNEL, "initSdk gameId=0").size());
        ShadowLooper.runMainLooperOneTask();
        assertEquals(3, logged(CHANNEL, "initSdk gameId=0").size());
    }

    @Test
    public void loginAskedBeforeInitStartsOnInitSuccessAndAfterInitAtOnce() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).create().get();
        List<LoginInfoBean> logins = new ArrayList<>();
        Init.gameLogin(game, logins::add);
        // Init has not finished yet, so the login is held and nothing reaches the channel.
        assertTrue(logged(CHANNEL, "login").isEmpty());

        // Idling delivers init success, which starts the held login; its data carries the
        // channel's sid and the game id.
        idle();
        assertEquals(1, logins.size());
        assertEquals(0, logins.get(0).getStatus());
        assertEquals(logged(CHANNEL, "login sid=").get(0), "login sid=" + logins.get(0).getData().getString("sid"));
        assertEquals(1234567, logins.get(0).getData().getInt("gameId"));

        // After init, login goes to the channel at once, without idling.
        Init.gameLogin(game, logins::add);
        assertEquals(2, logged(CHANNEL, "login sid=").size());
    }

    @Test
    public void logoutCallsListenerAtOnceAndSavedListenerOnChannelLogout() throws Exception {
        GameActivity game = Start.launch().get();
        List<String> calls = new ArrayList<>();
        Init.setAppLogoutListener(game, () -> calls.add("app"));
        Init.gameLogout(game, () -> calls.add("game"));
        // The game listener runs synchronously inside gameLogout; the stored app listener runs
        // only when the channel's logout event is handled on the looper.
        assertEquals(List.of("game"), calls);

        idle();
        assertEquals(List.of("game", "app"), calls);
    }

    @Test
    public void gameLogSubmitsRoleDataForEnterAndExitOnly() throws Exception {
        GameActivity game = Start.launch().get();
        ReportingLogBean role = new ReportingLogBean();
        role.setPlayerId("p-9");
        role.setPlayerName("勇者");
        role.setLevel(12);
        role.setPlayerTime(1700000000L);
        role.setServerId("s-3");
        role.setServerName("三区");
        // Types 1 to 5 go through the same bean, yet only two identical submissions are expected,
        // one each for types 3 and 4.
        for (int type : new int[] {1, 2, 3, 4, 5}) {
            role.setType(type);
            Init.gameLog(game, role);
        }
        String submitted = "submitRoleData roleId=p-9 roleName=勇者 roleLevel=12 roleCTime=1700000000 zoneId=s-3 zoneName=三区";
        assertEquals(List.of(submitted, submitted), logged(CHANNEL, "submitRoleData"));
    }

    @Test
    public void exitDialogCancelOnlyLogsAndExitFinishesAndEndsProcess() throws Exception {
        GameActivity game = Start.launch().get();
        Init.appLogout(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel only logs onExitCanceled; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, logged("GdSdk", "call Init.SDKEventReceiver.onExitCanceled").size());
        assertFalse(game.isFinishing());

        // Volume-up is not consumed and opens no dialog, so the latest dialog is still the
        // cancelled one.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Back is consumed and opens a new exit dialog; confirming it finishes the activity and
        // kills the process.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
