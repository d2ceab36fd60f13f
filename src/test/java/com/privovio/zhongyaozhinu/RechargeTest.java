/*
 * Tests Unity's "recharge" against SdkServer, counting only the requests made since this test's
 * setup through sent(path). An order is first fetched with /uc/pay/getOrder.do. For a web item the
 * SDK then starts WebViewActivity on a pay page. For a Google item, IabHelper.setPaysForTest
 * decides whether the purchase completes; a completed purchase leads to the consume request and
 * the purchase events. The after hook switches paying off again, so a test cannot leave purchases
 * succeeding for the next one.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.kochava.android.tracker.Feature;
import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.callback.GFPayCallBack;
import com.zallato.sdk.abroad.dialog.MainDialog;
import com.zallato.sdk.abroad.listener.PayListener;
import com.zallato.sdk.abroad.pay.IabHelper;
import com.zallato.sdk.abroad.widget.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

/** Unity's "recharge": an order from the SDK's server, then Google billing or the web payment page. */
public class RechargeTest extends AppTestBase {

    /**
     * Request index taken before init, so sent() counts this test's requests from init on and
     * skips those of earlier tests.
     */
    private int firstRequest;

    @Before
    public void initSdk() {
        firstRequest = SdkServer.requests.size();
        init();
    }

    @After
    public void unpaid() {
        IabHelper.setPaysForTest(false);
    }

    static String order(String order, String item) {
        // The game's order id is sent to the server as cpOrderID, and price 6 as money=6.0 (see
        // rechargeOpensTheWebPaymentPage).
        return "{\"order\":\"" + order + "\",\"itemid\":\"" + item + "\",\"num\":1,\"price\":6,\"name\":\"Ginseng\"}";
    }

    long sent(String path) {
        return SdkServer.requests.subList(firstRequest, SdkServer.requests.size()).stream()
                .filter(r -> r.startsWith(path)).count();
    }

    @Test
    public void rechargeOpensTheWebPaymentPage() {
        register(newName(), "secret01");
        PlatformActivity.unitycall("recharge", order("cp-web-1", "web.gem60"));
        runUntil("pay page", () -> {
            // getNextStartedActivity removes each intent it returns, so every started activity is
            // checked once until the pay page appears.
            Intent started = shadowOf(activity).getNextStartedActivity();
            return started != null && WebViewActivity.class.getName().equals(started.getComponent().getClassName())
                    && started.getStringExtra("urlMSDK").contains("/pay/page.do?orderID=");
        });
        assertTrue(SdkServer.requests.stream().anyMatch(r -> r.startsWith("/uc/pay/getOrder.do")
                && r.contains("cpOrderID=cp-web-1") && r.contains("productName=Ginseng") && r.contains("money=6.0")));
    }

    @Test
    public void googleBillingPaysOnlyWhenPaid() {
        register(newName(), "secret01");
        PlatformActivity.unitycall("recharge", order("cp-g-1", "gem60"));
        runUntil("order", () -> sent("/uc/pay/getOrder.do") == 1);
        // Without paying, the order is fetched but no payCallback request follows, and the order's
        // pay info stays stored.
        settle();
        assertEquals(0, sent("/pay/google/payCallback.html"));
        assertNotNull(PlatformBase.getPlatform().GetPayInfo("cp-g-1"));

        IabHelper.setPaysForTest(true);
        PlatformActivity.unitycall("recharge", order("cp-g-2", "gem60"));
        // When paid, the stored order is removed and then consumed with one payuse request.
        runUntil("order removed", () -> PlatformBase.getPlatform().GetPayInfo("cp-g-2") == null);
        runUntil("consumed", () -> sent("/pay/google/payuse.html") == 1);
        assertTrue(AppEventsLogger.loggedEvents.contains(AppEventsConstants.EVENT_NAME_PURCHASED));
        assertTrue(Feature.events.contains("Purchase"));

        // an order the server did not issue: "fail", the consume-again request, no success
        boolean[] paid = {false};
        // payCallback is a private static field of ZallaToSDK, read by reflection so that
        // buyGoogleProduct can be called with an order id the server never issued.
        GFPayCallBack payCallback = ReflectionHelpers.getStaticField(ZallaToSDK.class, "payCallback");
        payCallback.buyGoogleProduct("gem60", ZallaToSDK.getmToken(), "6", "not-issued", new PayListener() {
            public void onPaySuccess() { paid[0] = true; }
            public void onPayFailure() { }
            public void onPayCancel() { }
        });
        runUntil("consume again", () -> sent("/pay/google/paystate.html") == 1);
        // settle() gives the listener time to be called before paid is checked.
        settle();
        assertTrue(!paid[0]);
    }

    @Test
    public void rechargeNeedsLoginAndAnOrder() {
        PlatformActivity.unitycall("recharge", order("cp-1", "gem60"));
        // Without a login, recharge opens the login dialog instead of fetching an order.
        runUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof MainDialog);
        ShadowDialog.getLatestDialog().dismiss();
        register(newName(), "secret01");
        // Content with no "order" key fetches nothing and stores no pay info.
        PlatformActivity.unitycall("recharge", "{\"itemid\":\"gem60\",\"num\":1,\"price\":6}");
        settle();
        assertEquals(0, sent("/uc/pay/getOrder.do"));
        assertNull(PlatformBase.getPlatform().GetPayInfo(null));

        // a login that a recharge opens reaches the game
        call("logout", "{}", "LOGOUT");
        PlatformActivity.unitycall("recharge", order("cp-2", "gem60"));
        runUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof MainDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Registering in the dialog that recharge opened must still answer LOGIN to the game.
        fillRegister(newName(), "secret01", "secret01", true);
        nextReply("LOGIN", () -> click("pj_main_regist_entry"));
    }
}
