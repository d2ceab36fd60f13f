/*
 * Runs after init and covers the user centre, the floating toolbar and the login screen's customer
 * service. SetUpUser shows the login dialog while no one is logged in, and after register it opens
 * H5WebViewActivity on the user-centre page. The toolbar tests reach the float view by reflection
 * through ZallaToSDK's static mFloatViewService. They check the menu items, their red points,
 * hiding on pause, and an empty menu when the configuration is empty. Customer service opens a
 * page before login, a hotline intent after login, and an "Unauthorized" toast once mUDID is
 * replaced.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallato.sdk.abroad.Consts;
import com.zallato.sdk.abroad.H5WebViewActivity;
import com.zallato.sdk.abroad.ZallaToSDK;
import com.zallato.sdk.abroad.dialog.MainDialog;
import com.zallato.sdk.abroad.utils.AppCacheUtils;
import com.zallato.sdk.abroad.utils.NoticeDao;
import com.zallato.sdk.abroad.utils.ResourceUtils;
import com.zallato.sdk.abroad.widget.ConfigurableFloatView;
import com.zallato.sdk.abroad.widget.FloatItemView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Unity's "SetUpUser", "showToolBar" and "closeToolBar", and the login screen's customer service. */
public class UserCenterTest extends AppTestBase {

    @Before
    public void initSdk() {
        init();
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void userCentreOpensAfterLogin() {
        PlatformActivity.unitycall("SetUpUser", "{}");
        runUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof MainDialog);
        ShadowDialog.getLatestDialog().dismiss();

        register(newName(), "secret01");
        PlatformActivity.unitycall("SetUpUser", "{}");
        runUntil("user centre", () -> {
            Intent started = nextStarted();
            return started != null && H5WebViewActivity.class.getName().equals(started.getComponent().getClassName())
                    && "https://sdk-host.example/wap/index.do".equals(started.getStringExtra("url"));
        });
    }

    @Test
    public void toolbarShowsTheMenuWithItsNotices() {
        String name = newName();
        register(name, "secret01");
        PlatformActivity.unitycall("showToolBar", "{}");
        ConfigurableFloatView floatView = ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(ZallaToSDK.class, "mFloatViewService"), "mFloatView");
        runUntil("float view", () -> floatView.getVisibility() == View.VISIBLE);
        ViewGroup menu = floatView.findViewById(ResourceUtils.getId(activity, "ll_menu"));
        // The default configuration gives three menu items, and index 1 is the news item.
        assertEquals(3, menu.getChildCount());

        // Child 0 of the float view is the button that opens the menu.
        floatView.getChildAt(0).performClick();
        FloatItemView news = (FloatItemView) menu.getChildAt(1);
        View redPoint = ReflectionHelpers.getField(news, "mRedpoint");
        // The news item shows its red point, and the first item does not.
        assertEquals(View.VISIBLE, redPoint.getVisibility());
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(menu.getChildAt(0), "mRedpoint")).getVisibility());

        news.performClick();
        Intent page = nextStarted();
        assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("wap/news.do"));
        // After the news page opens, NoticeDao's query for this user and item id returns 0 and the
        // red point hides.
        assertEquals(0, new NoticeDao(activity).query(name, news.mId));
        assertEquals(View.GONE, redPoint.getVisibility());

        // Pausing the activity hides the float view and resuming shows it again, with no Unity
        // call.
        controller.pause();
        assertEquals(View.GONE, floatView.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        PlatformActivity.unitycall("closeToolBar", "{}");
        runUntil("float view hidden", () -> floatView.getVisibility() == View.GONE);
    }

    @Test
    public void toolbarWorksWithAConfigurationThatLacksItsFields() {
        // A configuration of "{}" has none of the menu fields. The toolbar must still show, and
        // the tap below must open a menu with no items.
        AppCacheUtils.get(activity).put("configuration", "{}");
        register(newName(), "secret01");
        PlatformActivity.unitycall("showToolBar", "{}");
        ConfigurableFloatView floatView = ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(ZallaToSDK.class, "mFloatViewService"), "mFloatView");
        runUntil("float view", () -> floatView.getVisibility() == View.VISIBLE);
        View button = floatView.getChildAt(0);
        // A real down/up pair at (10,10) goes through the view's touch handling instead of
        // performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        assertEquals(0, ((ViewGroup) floatView.findViewById(ResourceUtils.getId(activity, "ll_menu"))).getChildCount());
    }

    @Test
    public void customerServiceAnswers() {
        openLogin();
        assertEquals("Game 1001", ((TextView) view("pj_main_title_text")).getText().toString());
        click("pj_main_login_customer_service");
        runUntil("service page", () -> {
            Intent started = nextStarted();
            // Before login, the service button starts a page whose KEY_URL extra is
            // Consts.KEY_CUSTOMER_SERVICE.
            return started != null && Consts.KEY_CUSTOMER_SERVICE.equals(started.getStringExtra(Consts.KEY_URL));
        });

        register(newName(), "secret01");
        openLogin();
        click("pj_main_login_customer_service");
        runUntil("hotline", () -> {
            Intent started = nextStarted();
            // After login, the same button starts an intent of URL_TYPE MOBILE_QQ carrying a
            // hotline number in KEY_DATA.
            return started != null && started.getIntExtra(Consts.URL_TYPE, 0) == Consts.MOBILE_QQ
                    && started.getStringExtra(Consts.KEY_DATA).startsWith("+1-800-555-");
        });

        // Replacing the private static mUDID must make the next service request end in a toast
        // reading "Unauthorized".
        ReflectionHelpers.setStaticField(ZallaToSDK.class, "mUDID", "neveropened01");
        click("pj_main_login_customer_service");
        runUntil("401 toast", () -> "Unauthorized".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
