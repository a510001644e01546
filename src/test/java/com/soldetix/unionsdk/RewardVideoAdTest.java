/*
 * Drives GdBaseRewardVideoAd against the in-process SdkServer after Start.launch brings up the
 * example game. Tests assert on returned messages, toasts, callback results and the billno saved
 * in GdInit.sharedPreferences. Server answers arrive later, so the createOrder and checkOrder
 * helpers block in waitFor until a callback lands and then pop it, which keeps results empty
 * between calls.
 */
package com.soldetix.unionsdk;

import static com.soldetix.example.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.soldetix.example.GameActivity;
import com.soldetix.example.Start;
import com.soldetix.init.GdInit;
import com.soldetix.init.bean.UserInfoBean;
import com.soldetix.unionsdk.bean.OrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/** The reward-video base as ad code uses it, against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {

    /**
     * Empty anonymous subclasses, so every call runs the base class's own code; the listeners only
     * need to be non-null.
     */
    private final GdBaseRewardVideoAd ad = new GdBaseRewardVideoAd() { };
    private final GdBaseRewardVideoAd.RewardVideoLoadListener loadListener = new GdBaseRewardVideoAd.RewardVideoLoadListener() { };
    private final GdBaseRewardVideoAd.RewardVideoListener videoListener = new GdBaseRewardVideoAd.RewardVideoListener() { };
    /** What the callbacks got: "ok:msg" or "failed:code:msg". */
    private final List<String> results = new ArrayList<>();
    private final GdBaseRewardVideoAd.CallBack callBack = new GdBaseRewardVideoAd.CallBack() {
        @Override
        public void onSuccess(String msg) {
            results.add("ok:" + msg);
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            results.add("failed:" + errorCode + ":" + msg);
        }
    };

    /**
     * Fills the four fields that showAd requires; tests pass "" or null, or clear one field, so
     * that exactly one check fails.
     */
    private static OrderBean order(String playerId) {
        OrderBean orderBean = new OrderBean();
        orderBean.setCp_order_id("cp-ad-1");
        orderBean.setNotify_url("http://game.example/notify");
        orderBean.setPlayer_id(playerId);
        orderBean.setServer_id("s-1");
        return orderBean;
    }

    private static String savedBillno() {
        return GdInit.sharedPreferences.getString("billno", "");
    }

    /**
     * Removes the answer it waited for, so the next helper call waits for its own answer instead
     * of reading this one.
     */
    private String createOrder(OrderBean orderBean) throws Exception {
        ad.createOrder(orderBean, callBack);
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    private String checkOrder() throws Exception {
        ad.checkOrder(callBack);
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void orderFromServerIsCheckedAndSavedBillnoCleared() throws Exception {
        GameActivity game = Start.launch().get();
        assertEquals("", ad.loadAd(game, loadListener));
        assertEquals("", ad.showAd(game, order("p-1"), videoListener));

        String created = createOrder(order("p-1"));
        assertFalse(ad.billno.isEmpty());
        // A created order reports its billno as the success message, the same value the ad keeps
        // in its billno field.
        assertEquals("ok:" + ad.billno, created);

        ad.checkOrder(callBack);
        // Read before any answer arrives: checkOrder saves the billno first, and a successful
        // check clears it later.
        assertEquals(ad.billno, savedBillno());
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("ok:"), results);
        assertEquals("", savedBillno());
    }

    @Test
    public void orderValuesWithReservedCharactersReachServerWhole() throws Exception {
        Start.launch();
        OrderBean orderBean = order("p-1");
        orderBean.setCp_order_id("cp&ad+1");
        orderBean.setNotify_url("http://game.example/notify?a=1&b=2");
        createOrder(orderBean);
        Map<String, String> sent = SdkServer.order(ad.billno);
        // SdkServer splits the form on & and URL-decodes each value, so an unescaped first value
        // would arrive cut at & with + read as a space; matching whole values shows that both were
        // escaped.
        assertEquals(List.of("cp&ad+1", "http://game.example/notify?a=1&b=2"), List.of(sent.get("cp_order_id"), sent.get("notify_url")));
    }

    @Test
    public void billnoLeftByUnreachableServerIsCheckedOnNextLoad() throws Exception {
        GameActivity game = Start.launch().get();
        createOrder(order("p-1"));
        String billno = ad.billno;
        String sdkUrl = GdInit.infoBean.getSdkUrl();
        // A check that can't reach the server reports code -1; the real URL is restored before
        // nextAd loads.
        GdInit.infoBean.setSdkUrl("http://127.0.0.1:9/");
        assertEquals(-1, Integer.parseInt(checkOrder().split(":")[1]));
        // A failed check keeps the billno saved so it can be checked again later.
        assertEquals(billno, savedBillno());
        GdInit.infoBean.setSdkUrl(sdkUrl);

        GdBaseRewardVideoAd nextAd = new GdBaseRewardVideoAd() { };
        // A fresh ad's loadAd finds the saved billno, returns and toasts the re-check message, and
        // checks that billno in the background.
        assertEquals("检查到调单，正在补单!", nextAd.loadAd(game, loadListener));
        assertEquals("检查到调单，正在补单!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> savedBillno().isEmpty());
        // The server checked it: a second check of the same billno is refused.
        ad.billno = billno;
        assertEquals("failed:1002:系统繁忙，请稍后再试!!1002", checkOrder());
        assertEquals("", savedBillno());
    }

    @Test
    public void loadAndShowReportTheFirstFailedCheck() throws Exception {
        GameActivity game = Start.launch().get();
        // The activity is checked before the listener; loadAd also shows its failure message as a
        // toast.
        assertEquals("activity不能为空!", ad.loadAd(null, loadListener));
        assertEquals("RewardVideoLoadListener不能为空!", ad.loadAd(game, null));
        assertEquals("RewardVideoLoadListener不能为空!", ShadowToast.getTextOfLatestToast());
        assertEquals("activity不能为空!", ad.showAd(null, order("p-1"), videoListener));
        assertEquals("RewardVideoListener不能为空!", ad.showAd(game, order("p-1"), null));
        // showAd checks the activity, the listener and the order, then cp_order_id, notify_url,
        // player_id and server_id; an empty field and a null field fail alike.
        assertEquals("OrderBean不能为空!", ad.showAd(game, null, videoListener));
        OrderBean orderBean = order("p-1");
        orderBean.setCp_order_id("");
        assertEquals("cp_order_id参数不能为空!", ad.showAd(game, orderBean, videoListener));
        orderBean.setCp_order_id("cp-ad-1");
        orderBean.setNotify_url(null);
        assertEquals("notify_url参数不能为空!", ad.showAd(game, orderBean, videoListener));
        assertEquals("player_id参数不能为空!", ad.showAd(game, order(""), videoListener));
        orderBean = order("p-1");
        orderBean.setServer_id("");
        assertEquals("server_id参数不能为空!", ad.showAd(game, orderBean, videoListener));

        GdInit.userInfoBean = new UserInfoBean();
        // With an empty UserInfoBean and otherwise valid arguments, both calls refuse with the
        // login message.
        assertEquals("请登录后再请求广告!", ad.loadAd(game, loadListener));
        assertEquals("请登录后再请求广告!", ad.showAd(game, order("p-1"), videoListener));
    }

    @Test
    public void serverRefusalsReachCallbacksWithTheirCodes() throws Exception {
        Start.launch();
        // createOrder skips showAd's field checks: the null player_id reaches the server, whose
        // code 1001 goes to onFailed with the code appended to the message.
        assertEquals("failed:1001:系统繁忙，请稍后再试!1001", createOrder(order(null)));

        // An unknown billno is refused with 1002, and the saved billno is still cleared.
        ad.billno = "RV-unknown";
        assertEquals("failed:1002:系统繁忙，请稍后再试!!1002", checkOrder());
        assertEquals("", savedBillno());
    }
}
