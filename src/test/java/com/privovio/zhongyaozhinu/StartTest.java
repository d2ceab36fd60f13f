/*
 * Covers start-up as Unity drives it. It checks the channel's platform class, the "systeminfo"
 * reply, and that "init" shows no dialog while the server accepts the app's version. It checks the
 * forced-update dialog once SdkServer.minGameVersion rises above that version, and that "log"
 * calls and SdkLog both write to the statistics log file.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.zallato.sdk.abroad.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import sdkserver.SdkServer;

/** The README's start: Unity sends "systeminfo" and "init"; each reply is printed by the Unity stand-in. */
public class StartTest extends AppTestBase {

    @Test
    public void startsWithThisChannelsPlatform() throws Exception {
        assertTrue(PlatformBase.getPlatform() instanceof PlatformHelper);

        // The reply's fields come from the app, not the request: appversion is the package's 1.0,
        // not the game_version 1.0.0 that was sent in.
        JSONObject info = call("systeminfo", "{\"work_path\":\"/data\",\"game_version\":\"1.0.0\"}", "SYSTEMINFO");
        assertEquals("twandorid", info.getString("platform"));
        assertEquals(650, info.getInt("platformid"));
        assertEquals("android", info.getString("ostype"));
        assertEquals("com.privovio.zhongyaozhinu", info.getString("bundleidentifier"));
        assertEquals("1.0", info.getString("appversion"));

        JSONObject init = init();
        assertTrue(init.getBoolean("show_usercenter"));
        // With the server's minimum at 1.0 and the app at 1.0, init shows no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void initShowsTheForcedUpdateWhenTheServerNoLongerTakesThisVersion() {
        // A minimum of 2.0 makes the app's 1.0 too old. The finally restores 1.0 even if init
        // throws, because the static value outlives this test.
        SdkServer.minGameVersion = "2.0";
        try {
            init();
        } finally {
            SdkServer.minGameVersion = "1.0";
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text("zallato_abroad_UpdateDialog_title"), shadowOf(dialog).getTitle().toString());
        assertEquals(text("zallato_abroad_UpdateDialog_message"), shadowOf(dialog).getMessage().toString());
        assertEquals(text("zallato_abroad_UpdateDialog_cancel"), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(text("zallato_abroad_UpdateDialog_update"), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Pressing update must open a VIEW intent at SdkServer's download/game address.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(SdkServer.start() + "download/game"));
    }

    private String text(String name) {
        // Names are resolved through ResourceUtils, so the expected texts are the app's own
        // strings.
        return activity.getString(ResourceUtils.getStringId(activity, name));
    }

    @Test
    public void logMessagesGoToTheLogFile() throws Exception {
        PlatformActivity.unitycall("log", "{\"msg\":\"hello from unity\"}");
        runUntil("log line", () -> logText().contains("hello from unity"));
        // The check below runs with no wait, so SdkLog.d must already have written the tag and the
        // message, joined by a space, when it returns.
        SdkLog.d("TAG", "sdk line");
        assertTrue(logText().contains("TAG sdk line"));
    }

    private String logText() {
        File file = new File(PlatformActivity.getPersisitentDataPath(), PlatformStatisticsLog.LOG_FILE_NAME);
        try {
            // A missing file reads as empty, so the runUntil condition stays false until the first
            // write.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
