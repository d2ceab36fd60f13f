/*
 * Runs the SDK's login flow end to end against the local SdkServer, with init() done before each
 * test. Tests drive the login dialog through its view ids, wait for replies to Unity named LOGIN
 * or LOGINFAILED, and check what the SDK keeps: token, saved user names, notices and ads. Some
 * tests record SdkServer.requests.size() around a step to prove that an input check stopped the
 * request from being sent. Names come from newName, so every registered account is new.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallato.sdk.abroad.Consts;
import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.dialog.ADPopwindowDialog;
import com.zallato.sdk.abroad.dialog.QuickRegisterSuccessDialog;
import com.zallato.sdk.abroad.utils.AdDao;
import com.zallato.sdk.abroad.utils.NoticeDao;
import com.zallato.sdk.abroad.utils.ResourceUtils;
import com.zallato.sdk.abroad.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sdkserver.SdkServer;

/** Unity's "login": the SDK's login screen, register, token login, quick register and the LOGIN reply. */
public class LoginTest extends AppTestBase {

    @Before
    public void initSdk() {
        init();
    }

    @Test
    public void registerLogsInAndTheNextLoginUsesTheToken() throws Exception {
        String name = newName();
        JSONObject login = register(name, "secret01");
        // The LOGIN reply's sessionid must equal the token the SDK now holds, and it must not be
        // empty.
        assertEquals(ZallaToSDK.getmToken(), login.getString("sessionid"));
        assertFalse(login.getString("sessionid").isEmpty());
        assertEquals(650, login.getInt("platformid"));
        assertEquals("twandorid", login.getString("platform"));
        assertFalse(login.getString("encrypt").isEmpty());
        // The saved user list starts with the name just registered.
        assertEquals(name, Utils.getUserNameList().get(0));
        assertEquals(name, PlatformBase.getPlatform().getSdkUserName());
        assertEquals("true", PlatformActivity.unitySyncCall("islogind", ""));

        // getsession answers with another LOGIN carrying the same sessionid, so the session is
        // reused and no new login takes place.
        JSONObject again = call("getsession", "{}", "LOGIN");
        assertEquals(login.getString("sessionid"), again.getString("sessionid"));

        // notices and the ad of the first sign-in are stored once
        assertEquals(1, new NoticeDao(activity).query(name, "2"));
        // get() fails the test if no ADPopwindowDialog was shown after the first sign-in.
        Dialog ad = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ADPopwindowDialog).findFirst().get();
        // the ad closes itself after 10 s and can be shown again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ad.isShowing());
        // Showing and dismissing again checks that the dialog is still usable after it closed
        // itself.
        ad.show();
        ad.dismiss();

        openLogin();
        assertEquals(name, ((EditText) view("pj_main_login_username")).getText().toString());
        // The password field holds the placeholder PJSDKPWD rather than the real password. The
        // entry button then logs in by token, which lastRequest shows by its /user/token.do path.
        assertEquals("PJSDKPWD", ((EditText) view("pj_main_login_password")).getText().toString());
        JSONObject byToken = nextReply("LOGIN", () -> click("pj_main_login_entry"));
        assertTrue(lastRequest().startsWith("/user/token.do"));
        assertEquals(ZallaToSDK.getmToken(), byToken.getString("sessionid"));
        // Both counts are still 1 after the second sign-in, so notices and the welcome ad key are
        // not stored twice.
        assertEquals(1, new NoticeDao(activity).query(name, "2"));
        assertEquals(1, new AdDao(activity).queryExist("welcome" + ZallaToSDK.getmUserID()));
    }

    @Test
    public void theLastSavedAccountCanBePicked() throws Exception {
        String first = newName();
        // Two accounts are registered, each followed by a logout. The first one ends up last in
        // the dropdown, because the newest name comes first.
        register(first, "secret01");
        call("logout", "{}", "LOGOUT");
        register(newName(), "secret02");
        call("logout", "{}", "LOGOUT");

        openLogin();
        // Typing another name first shows that picking from the list replaces whatever is in the
        // field.
        type("pj_main_login_username", "someoneelse");
        click("pj_main_login_expand");
        ListView list = view("pj_main_login_userlist");
        assertEquals(first, list.getAdapter().getItem(list.getCount() - 1));
        shadowOf(list).performItemClick(list.getCount() - 1);
        assertEquals(first, ((EditText) view("pj_main_login_username")).getText().toString());
        assertEquals("PJSDKPWD", ((EditText) view("pj_main_login_password")).getText().toString());
        // Picking an item hides the list again.
        assertEquals(View.GONE, list.getVisibility());

        nextReply("LOGIN", () -> click("pj_main_login_entry"));
        assertTrue(lastRequest().startsWith("/user/token.do"));
        assertEquals(first, PlatformBase.getPlatform().getSdkUserName());
    }

    @Test
    public void failedLoginsAnswerLoginFailed() {
        String name = newName();
        register(name, "secret01");

        openLogin();
        type("pj_main_login_username", name);
        type("pj_main_login_password", "wrongpass1");
        nextReply("LOGINFAILED", () -> click("pj_main_login_entry"));
        // A wrong password must leave no token stored for the name, which getTokenByUserName
        // reports as "".
        assertToast("zallato_abroad_LoginTask_password_wrong");
        assertEquals("", Utils.getTokenByUserName(name));

        type("pj_main_login_username", newName());
        type("pj_main_login_password", "secret01");
        nextReply("LOGINFAILED", () -> click("pj_main_login_entry"));
        assertToast("zallato_abroad_LoginTask_username_isnot");

        // The count is taken here so the empty-field checks below can be shown to send nothing to
        // the server.
        int sent = SdkServer.requests.size();
        type("pj_main_login_username", "");
        click("pj_main_login_entry");
        assertToast("zallato_abroad_MainDialog_enter_username_login");
        type("pj_main_login_username", name);
        type("pj_main_login_password", "");
        click("pj_main_login_entry");
        assertToast("zallato_abroad_MainDialog_enter_password_login");
        assertEquals(sent, SdkServer.requests.size());

        // Closing the dialog without logging in also answers LOGINFAILED.
        nextReply("LOGINFAILED", () -> click("pj_main_title_close"));
    }

    @Test
    public void registerChecksSendNothing() {
        openLogin();
        // Each invalid form shows its own toast; for example "ab" fails the name format check. The
        // equal count at the end proves none of them reached the server.
        int sent = SdkServer.requests.size();
        fillRegister("", "secret01", "secret01", true);
        click("pj_main_regist_entry");
        assertToast("zallato_abroad_MainDialog_username_null_regist");
        fillRegister("ab", "secret01", "secret01", true);
        click("pj_main_regist_entry");
        assertToast("zallato_abroad_MainDialog_username_format_regist");
        fillRegister(newName(), "", "", true);
        click("pj_main_regist_entry");
        assertToast("zallato_abroad_MainDialog_password_null_regist");
        fillRegister(newName(), "secret01", "secret02", true);
        click("pj_main_regist_entry");
        assertToast("zallato_abroad_MainDialog_repassword_difficult_regist");
        fillRegister(newName(), "secret01", "secret01", false);
        click("pj_main_regist_entry");
        assertToast("zallato_abroad_MainDialog_agreement_regist");
        assertEquals(sent, SdkServer.requests.size());
    }

    @Test
    public void quickRegisterShowsTheGeneratedAccount() {
        openLogin();
        click("pj_main_title_regist");
        // One-key register creates an account and logs in with it; the dialog that follows shows
        // that account.
        JSONObject login = nextReply("LOGIN", () -> click("pj_main_regist_onekey"));
        assertFalse(login.optString("sessionid").isEmpty());
        Dialog quick = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof QuickRegisterSuccessDialog).findFirst().get();
        String name = ((TextView) quick.findViewById(ResourceUtils.getId(activity, "pj_quick_regist_username"))).getText().toString();
        // The shown username contains the SDK's current user name.
        assertTrue(name.contains(ZallaToSDK.getmUserName()));
        String password = ((TextView) quick.findViewById(ResourceUtils.getId(activity, "pj_quick_regist_password"))).getText().toString();
        assertFalse(password.trim().isEmpty());

        // This field takes the address the account details are sent to. A value without mail form
        // is refused with the enter-phonenumber toast; a valid one sends /email/sendUserInfo.do.
        EditText mail = quick.findViewById(ResourceUtils.getId(activity, "pj_quick_regist_phone"));
        mail.setText("not-a-mail");
        quick.findViewById(ResourceUtils.getId(activity, "pj_quick_regist_send")).performClick();
        assertToast("zallato_abroad_QuickRegisterSuccessDialogg_enter_phonenumber");
        mail.setText("player@mail.example");
        quick.findViewById(ResourceUtils.getId(activity, "pj_quick_regist_send")).performClick();
        // Both the request and the toast come from background work, so each is awaited with
        // runUntil instead of being asserted at once.
        runUntil("sendUserInfo", () -> lastRequest().startsWith("/email/sendUserInfo.do"));
        runUntil("sent toast", () -> activity.getString(ResourceUtils.getStringId(activity,
                "zallato_abroad_QuickRegisterSuccessDialogg_send_message")).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adShowsAtMostThreeTimesADay() {
        // A fresh CUR_USERNAME gives a user with no shows yet. Each canShow call counts against
        // the limit, so the first three pass and the fourth fails.
        Consts.CUR_USERNAME = newName();
        assertTrue(ADPopwindowDialog.canShow(activity));
        assertTrue(ADPopwindowDialog.canShow(activity));
        assertTrue(ADPopwindowDialog.canShow(activity));
        assertFalse(ADPopwindowDialog.canShow(activity));
    }
}
