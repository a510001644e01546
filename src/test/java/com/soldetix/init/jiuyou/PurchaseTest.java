/*
 * Exercises the SDK server path behind login and purchase on a launched game, asserting on the pay
 * line the channel logs. The expected sign is recomputed with SdkServer.sign over the fields the
 * test expects to be signed, so any change in field names, values or formatting shows up as a
 * mismatched log line.
 */
package com.soldetix.init.jiuyou;

import static com.soldetix.example.Start.logged;
import static com.soldetix.example.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soldetix.example.GameActivity;
import com.soldetix.example.Start;
import com.soldetix.init.GdInit;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.UserInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** The SDK server's login check, then purchase. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Takes the part of the first channel login sid between the prefix and the first dot; e.g.
     * "login sid=ab12.cd" gives "ab12".
     */
    private static String accountId() {
        String sid = logged("UCGameSdk", "login sid=").get(0);
        return sid.substring("login sid=".length(), sid.indexOf('.'));
    }

    private static PurchaseBean purchase(String orderId) {
        PurchaseBean purchaseBean = new PurchaseBean();
        purchaseBean.setAmount(6);
        purchaseBean.setCallback("role=1");
        purchaseBean.setOrderId(orderId);
        return purchaseBean;
    }

    @Test
    public void loginCheckKeepsUserBeforeGameListenerHearsOfLogin() throws Exception {
        GameActivity game = Start.launch().get();
        // Reset first, so the launch's own login cannot satisfy the assertions.
        GdInit.userInfoBean = new UserInfoBean();
        List<LoginInfoBean> logins = new ArrayList<>();
        List<UserInfoBean> users = new ArrayList<>();
        GdInit.login(game, loginInfoBean -> {
            logins.add(loginInfoBean);
            // Captures the user as seen inside the game's callback, to prove the swap happened
            // before it ran.
            users.add(GdInit.userInfoBean);
        });
        waitFor(() -> !logins.isEmpty());

        assertEquals(0, logins.get(0).getStatus());
        // The server names the user jy_ plus the channel account id.
        assertEquals("jy_" + accountId(), users.get(0).getUname());
        assertTrue(users.get(0).getUid() != 0);
        assertSame(users.get(0), GdInit.userInfoBean);
    }

    @Test
    public void purchasePaysWithSignedFieldsAndServerSign() throws Exception {
        GameActivity game = Start.launch().get();
        Init.gamePurchase(game, purchase("cp-1001"));
        // Waiting for onPayUserExit means the channel's pay step has ended, so the pay line is
        // already logged.
        waitFor(() -> !logged("GdSdk", "call Init.SDKEventReceiver.onPayUserExit").isEmpty());

        String notifyUrl = "http://127.0.0.1:18723/checkpay/jiuyou";
        // The amount enters the signed fields as the text of a double, 6.0, not 6.
        JSONObject signed = new JSONObject().put("accountId", accountId()).put("amount", "6.0")
                .put("callbackInfo", "role=1").put("cpOrderId", "cp-1001").put("notifyUrl", notifyUrl);
        assertEquals(List.of("pay callbackInfo=role=1 notifyUrl=" + notifyUrl + " amount=6.0 cpOrderId=cp-1001 accountId="
                + accountId() + " signType=MD5 sign=" + SdkServer.sign(signed)), logged("UCGameSdk", "pay"));
    }

    @Test
    public void orderIdWithReservedCharactersIsSignedWhole() throws Exception {
        GameActivity game = Start.launch().get();
        // & and + would split or alter a form body if sent raw; the order id must still arrive
        // unchanged.
        Init.gamePurchase(game, purchase("cp&1001+1"));
        waitFor(() -> !logged("UCGameSdk", "pay").isEmpty());
        assertTrue(logged("UCGameSdk", "pay").get(0).contains(" cpOrderId=cp&1001+1 "));
    }

    @Test
    public void purchaseWithoutSignOrUserStartsNoPay() throws Exception {
        GameActivity game = Start.launch().get();
        Init.gamePurchase(game, purchase(null));
        // Waits until the server's reply is queued on the looper, then runs it.
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();

        // With uid back to 0, the purchase is refused before any request, with a toast shown at
        // once.
        GdInit.userInfoBean = new UserInfoBean();
        Init.gamePurchase(game, purchase("cp-1002"));
        assertEquals("请登录成功后再试!", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any late reply a chance, so an empty pay log means neither
        // purchase paid.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("UCGameSdk", "pay").isEmpty());
    }
}
