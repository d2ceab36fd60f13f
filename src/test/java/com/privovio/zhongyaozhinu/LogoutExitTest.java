/*
 * Each test starts with init() and a freshly registered, logged-in account, then drives Unity's
 * "logout" and "back" calls. Logout is checked through the LOGOUT reply, the cleared current user
 * name and the islogind answer. For back, the exit dialog's texts are found in its view tree by
 * their string resources, and the cancel text is pressed.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallato.sdk.abroad.Consts;
import com.zallato.sdk.abroad.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Unity's "logout" and "back" go through the SDK. */
public class LogoutExitTest extends AppTestBase {

    @Before
    public void logIn() {
        init();
        register(newName(), "secret01");
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        // The autologin flag sent with logout comes back in the reply.
        assertTrue(call("logout", "{\"autologin\":1}", "LOGOUT").getBoolean("autologin"));
        assertEquals("", Consts.CUR_USERNAME);
        assertEquals("false", PlatformActivity.unitySyncCall("islogind", ""));
        // A second logout without the flag answers false, even though the user is already logged
        // out.
        assertFalse(call("logout", "{}", "LOGOUT").getBoolean("autologin"));
        // openLogin waits for the login dialog to show, so this proves login can be opened again
        // after logout.
        openLogin();
    }

    @Test
    public void exitDialogCancelKeepsTheGame() {
        PlatformActivity.unitycall("back", "{}");
        runUntil("exit dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // The SDK's strings are matched against every TextView under the decor view, so the title,
        // message and both buttons are found without knowing their ids.
        assertTrue(findText(content, text("zallato_GameExitDialog_title")) != null);
        assertTrue(findText(content, text("zallato_GameExitDialog_message")) != null);
        assertTrue(findText(content, text("zallato_GameExitDialog_yes")) != null);
        findText(content, text("zallato_GameExitDialog_no")).performClick();
        assertFalse(dialog.isShowing());
        // The activity is not finishing, so cancel leaves the game running.
        assertFalse(activity.isFinishing());
    }

    private String text(String name) {
        return activity.getString(ResourceUtils.getStringId(activity, name));
    }

    /**
     * Depth-first search, visiting children in index order. It returns the first TextView whose
     * text equals text, or null; contentEquals compares against any CharSequence, including styled
     * text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
