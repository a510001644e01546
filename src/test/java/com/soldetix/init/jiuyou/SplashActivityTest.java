/*
 * Checks the splash screen's timing, its loading image and where it goes after the permission
 * answer, including a main_activity entry that names no existing class.
 */
package com.soldetix.init.jiuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldetix.example.GameActivity;
import com.soldetix.example.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity launchSplashAndWait() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
         // At 1400 ms of looper time no permission request has been made; after 100 ms more there
         // is one, so the delay lies between the two.
         ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Start.answerPermissions(splash);
        return splash;
    }

    @Test
    public void showsLoadingImageThenOpensMainActivityAfterPermissionAnswer() {
        SplashActivity splash = launchSplashAndWait();

        ViewGroup content = splash.findViewById(android.R.id.content);
        // The image is the first child of the first child of the content view.
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.jiuyou_loading_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(GameActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Once the main activity is started, the splash finishes itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void wrongMainActivityShowsToastAndSplashStays() {
        Application app = RuntimeEnvironment.getApplication();
        // Points main_activity at a class that does not exist; the splash must then show a toast,
        // start nothing and stay open.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("main_activity", "com.soldetix.example.NoSuchActivity");

        SplashActivity splash = launchSplashAndWait();

        assertEquals("游戏主Activity配置异常！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
