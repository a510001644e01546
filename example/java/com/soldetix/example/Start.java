/*
 * Test helpers that boot the example game the way a device would and then wait for it. launch
 * starts the SDK server on the manifest's port, runs SplashActivity through its delayed permission
 * request, answers it, opens the activity the splash started and pumps the main looper until
 * GdInit.login reports back. logged and waitFor are shared by the other tests, which read results
 * from log lines rather than from return values.
 */
package com.soldetix.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.soldetix.init.GdInit;
import com.soldetix.init.jiuyou.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Starts the example game under Robolectric as Android would: the launcher's SplashActivity, the
 * permission answer, GdInit.initSdk, then the game's main activity, which initialises the channel
 * and logs in. The SDK server stand-in runs on this machine at the manifest's sdk_url.
 * <p>Run it with {@code mvn test -Dtest=Start}; the log shows each step.</p>
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Echoes every log line to the console so each step of the start can be followed.
        ShadowLog.stream = System.out;
        launch();
    }

    /** Launches the splash and, once it opened it, the game's main activity, until the game logged in. */
    public static ActivityController<GameActivity> launch() throws Exception {
        String sdkUrl = GdInit.getApplicationMataData(RuntimeEnvironment.getApplication()).getString("sdk_url");
        // Only the port of sdk_url is used, so the server listens on whatever port the manifest
        // names.
        SdkServer.start(URI.create(sdkUrl).getPort());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances looper time by 1500 ms; SplashActivityTest shows the permission request has not
        // happened at 1400 ms but has by 1500 ms.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        answerPermissions(splash);
        // Works only because answerPermissions cleared earlier started intents, so this is the
        // activity opened after the answer.
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next).setup();
        // GdSdk is LogUtil's tag, and "game login" is what GameActivity logs once GdInit.login has
        // called back.
        waitFor(() -> !logged("GdSdk", "game login").isEmpty());
        return game;
    }

    /** The messages logged under the tag that start with the prefix. */
    public static List<String> logged(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matching keeps logging order; e.g. prefix "login sid=" selects only the channel's
            // login lines.
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** Grants what the activity asked for and answers as the system would. */
    public static void answerPermissions(Activity activity) {
        // Precondition: the activity must have requested permissions, otherwise request is null
        // and the next lines throw.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).clearNextStartedActivities();
        // Granting on the application as well makes later checkSelfPermission calls see the
        // permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, which is PERMISSION_GRANTED, so every permission is
        // reported granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** Runs the main looper until done holds, as replies of the SDK server arrive. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds with a 10 ms sleep each, so roughly ten seconds plus idle time before
        // the test fails.
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            // Idling runs callbacks HttpHelper posted to the main looper; the sleep lets its
            // background thread finish the request.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
