package com.privovio.zhongyaozhinu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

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
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        SdkServer.start();
        UnityPlayer.messages.clear();
        PlatformBase.s_Platform = null;
        controller = Robolectric.buildActivity(PlatformActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
    }

    /** Runs the main looper, with real time for background requests, until check holds or 10 s pass. */
    protected void runUntil(String what, java.util.function.BooleanSupplier check) {
        long end = System.currentTimeMillis() + 10000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The latest reply to Unity whose _FUNC_ is func, or null. */
    protected JSONObject reply(String func) {
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                try {
                    JSONObject json = new JSONObject(UnityPlayer.messages.get(i));
                    if (func.equals(json.optString("_FUNC_"))) {
                        return json;
                    }
                } catch (JSONException e) {
                    // not a platform reply
                }
            }
        }
        return null;
    }

    /** Sends a call as Unity does and waits for the reply named func. */
    protected JSONObject call(String name, String content, String func) {
        PlatformActivity.unitycall(name, content);
        runUntil(func, () -> reply(func) != null);
        return reply(func);
    }
}
