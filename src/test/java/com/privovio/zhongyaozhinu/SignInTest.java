/*
 * Each test opens the login dialog with a "login" call, clicks a sign-in button, and feeds a
 * result back for the activity that the click started. A result without account data must show the
 * failure toast and add no LOGIN reply. A result with an id and a token must give a LOGIN reply
 * whose sessionid is the SDK token, plus a /user/login.do request with the matching loginType.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.kochava.android.tracker.Feature;
import com.zallato.sdk.abroad.ZallaToSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import sdkserver.SdkServer;

/** Google and Facebook sign-in from the login screen's buttons, answered through the activity result. */
public class SignInTest extends AppTestBase {

    @Before
    public void openLoginScreen() {
        init();
        PlatformActivity.unitycall("login", "{}");
        runUntil("login dialog", () -> view("btn_zallato_google") != null);
    }

    /** Clicks the button and answers the sign-in activity it started with resultCode and data. */
    void signIn(String button, int resultCode, Intent data) {
        click(button);
        // The click must have started an activity for result. receiveResult answers it with that
        // same intent, and idling the main looper runs whatever the result handling queued on the
        // main thread.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googleSignInLogsIn() throws Exception {
        // The count taken first lets the test show that failed attempts added no LOGIN reply.
        int logins = replies("LOGIN").size();
        signIn("btn_zallato_google", Activity.RESULT_OK, new Intent());
        assertToast("zallato_abroad_MainDialog_google_login_onFailure");
        assertEquals(logins, replies("LOGIN").size());

        // nanoTime gives a new id on each run, so the request check below can only match this
        // sign-in.
        String id = "g" + System.nanoTime();
        Intent account = new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id)
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "google-token");
        JSONObject login = nextReply("LOGIN", () -> signIn("btn_zallato_google", Activity.RESULT_OK, account));
        // Google sign-in sets LoginType to 2, and the request carries loginType=2 with the Google
        // id as userName.
        assertEquals(2, ZallaToSDK.LoginType);
        assertEquals(ZallaToSDK.getmToken(), login.getString("sessionid"));
        assertTrue(SdkServer.requests.stream().anyMatch(r -> r.startsWith("/user/login.do") && r.contains("loginType=2")
                && r.contains("userName=" + id)));
        // Besides logging in, the sign-in must be recorded both in the app-events logger and in
        // the tracker's events.
        assertTrue(AppEventsLogger.loggedEvents.contains("Google Login"));
        assertTrue(Feature.events.contains("login"));
    }

    @Test
    public void facebookSignInLogsIn() throws Exception {
        int logins = replies("LOGIN").size();
        // A cancelled attempt and one with empty data are both tried. Only the failure toast is
        // asserted, and neither attempt may add a LOGIN reply.
        signIn("btn_zallato_facebook", Activity.RESULT_CANCELED, null);
        signIn("btn_zallato_facebook", Activity.RESULT_OK, new Intent());
        assertToast("zallato_abroad_MainDialog_facebook_login_onFailure");
        assertEquals(logins, replies("LOGIN").size());

        Intent answer = new Intent().putExtra(LoginManager.EXTRA_USER_ID, "f" + System.nanoTime())
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "facebook-token");
        JSONObject login = nextReply("LOGIN", () -> signIn("btn_zallato_facebook", Activity.RESULT_OK, answer));
        // Facebook sign-in uses LoginType 1.
        assertEquals(1, ZallaToSDK.LoginType);
        assertEquals(ZallaToSDK.getmToken(), login.getString("sessionid"));
        assertTrue(SdkServer.requests.stream().anyMatch(r -> r.startsWith("/user/login.do") && r.contains("loginType=1")));
    }
}
