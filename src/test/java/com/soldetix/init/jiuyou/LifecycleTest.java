/*
 * Both tests start from a fully launched game and use the app logout listener and a second login
 * as signs of whether channel events still arrive.
 */
package com.soldetix.init.jiuyou;

import static com.soldetix.example.Start.logged;
import static com.soldetix.example.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soldetix.example.GameActivity;
import com.soldetix.example.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** After the game's onDestroy no channel event reaches Init, until its main activity is created again. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void onDestroyUnregistersReceiver() throws Exception {
        ActivityController<GameActivity> game = Start.launch();
        List<String> calls = new ArrayList<>();
        Init.setAppLogoutListener(game.get(), () -> calls.add("app"));
        // destroy already runs GameActivity.onDestroy and so Init.onDestroy; the explicit call
        // makes it run twice, which must be harmless.
        game.destroy();
        Init.onDestroy(game.get());

        Init.gameLogout(game.get(), () -> calls.add("game"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the synchronous game listener fires; the app listener would need a channel event to
        // reach Init.
        assertEquals(List.of("game"), calls);
    }

    @Test
    public void recreatedGameActivityHearsChannelEventsAgain() throws Exception {
        ActivityController<GameActivity> game = Start.launch();
        // recreate runs onCreate again, which logs in a second time, so a second "game login" line
        // shows events arrive again.
        game.recreate();
        waitFor(() -> logged("GdSdk", "game login").size() >= 2);
    }
}
