package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;
import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.dialog.MainDialog;
import com.zallato.sdk.abroad.service.FloatViewService;
import com.zallato.sdk.abroad.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * Starts the app as its host does: storage mounted, the SDK server stand-in up, PlatformBaseApplication and
 * PlatformActivity created; Unity's part is played through PlatformActivity.unitycall.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<PlatformActivity> controller;
    protected PlatformActivity activity;

    @Before
    public void startApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A device's active network has a type name; Robolectric's default one has none.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the field is set by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        SdkServer.start();
        // The host binds services for real: FloatViewService answers bindService with its binder.
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric answers bindService only for a component registered here. The binder comes
        // from a separately built FloatViewService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.buildService(FloatViewService.class).create().get().onBind(null));
        // The message list and s_Platform are static and outlive a test in the same JVM. They are
        // reset so no earlier test's replies or platform leak in.
        UnityPlayer.messages.clear();
        PlatformBase.s_Platform = null;
        // setup() takes the activity through create, start and resume, as a launch does.
        controller = Robolectric.buildActivity(PlatformActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
    }

    /** Runs the main looper, with real time for background requests, until check holds or 10 s pass. */
    protected void runUntil(String what, java.util.function.BooleanSupplier check) {
        // After 10 s of real time, fail throws and ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each pass moves the main looper's clock 100 ms, so delayed main-thread work comes
            // due. The sleep gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets posted messages and any background request they start run their course. */
    protected void settle() {
        // This spends 1 s of real time, over which the looper clock also advances 100 ms per pass.
        long end = System.currentTimeMillis() + 1000;
        runUntil("settle", () -> System.currentTimeMillis() > end);
    }

    /** The replies to Unity whose _FUNC_ is func, oldest first. */
    protected List<JSONObject> replies(String func) {
        List<JSONObject> found = new ArrayList<>();
        // The list is read while holding its own lock.
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                try {
                    JSONObject json = new JSONObject(message);
                    if (func.equals(json.optString("_FUNC_"))) {
                        found.add(json);
                    }
                } catch (JSONException e) {
                    // not a platform reply
                }
            }
        }
        return found;
    }

    /** Waits for one more reply named func than there were before and returns it. */
    protected JSONObject nextReply(String func, Runnable action) {
        int before = replies(func).size();
        action.run();
        runUntil(func, () -> replies(func).size() > before);
        // Index before is the first new reply. If action caused two, the older one is returned.
        return replies(func).get(before);
    }

    /** Sends a call as Unity does and waits for the reply named func. */
    protected JSONObject call(String name, String content, String func) {
        return nextReply(func, () -> PlatformActivity.unitycall(name, content));
    }

    /** The view with the SDK's resource id name in the latest showing dialog that has one. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(String id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are searched newest first. A dismissed dialog stays in the shown list, so
        // isShowing skips it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View found = shown.get(i).findViewById(ResourceUtils.getId(activity, id));
            if (found != null && shown.get(i).isShowing()) {
                return (T) found;
            }
        }
        // On null, click and type fail with a NullPointerException.
        return null;
    }

    protected void click(String id) {
        view(id).performClick();
        // Runs what the click posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The text of the latest toast equals the SDK's string of that name. */
    protected void assertToast(String name) {
        assertEquals(activity.getString(ResourceUtils.getStringId(activity, name)), ShadowToast.getTextOfLatestToast());
    }

    /** Calls "init", waits until the SDK has bound its float view service (openGame answered), returns INITFINISHED. */
    protected JSONObject init() {
        JSONObject reply = call("init", "{}", "INITFINISHED");
        // The SDK field is read by name. init returns only once it is set.
        runUntil("float view service", () -> ReflectionHelpers.getStaticField(ZallaToSDK.class, "mFloatViewService") != null);
        return reply;
    }

    private static int namesIssued = 0;

    static String newName() {
        // Millis mod 100000000, then the counter. For example, millis ending 12345678 with counter
        // 3 gives "player123456783". The counter keeps names distinct within one millisecond.
        return "player" + System.currentTimeMillis() % 100000000 + (namesIssued++);
    }

    /** Unity's "login" opens the SDK's login screen. */
    MainDialog openLogin() {
        PlatformActivity.unitycall("login", "{}");
        runUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof MainDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (MainDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills in the register form of the open login screen. */
    void fillRegister(String name, String password, String repassword, boolean agree) {
        // Switches to the register tab before typing, since view() looks only in the showing
        // dialog.
        click("pj_main_title_regist");
        type("pj_main_regist_username", name);
        type("pj_main_regist_password", password);
        type("pj_main_regist_repassword", repassword);
        ((CheckBox) view("pj_main_regist_agreement")).setChecked(agree);
    }

    /** Registers a new account through the login screen and returns the LOGIN reply. */
    JSONObject register(String name, String password) {
        openLogin();
        fillRegister(name, password, password, true);
        return nextReply("LOGIN", () -> click("pj_main_regist_entry"));
    }

    String lastRequest() {
        // Throws if no request has been sent yet.
        return SdkServer.requests.get(SdkServer.requests.size() - 1);
    }
}
