/*
 * Calls MoNative methods on a started activity as the page would, and checks their effects on the
 * UI thread.
 */
package com.pelridex.app;

import static com.pelridex.app.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.webkit.CookieManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The page's commands through MoNative on the started MainActivity.
@RunWith(RobolectricTestRunner.class)
public class PageCommandTest {
    MainActivity activity;
    MainActivity.NativeBridge page;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (MainActivity.NativeBridge) shadowOf(activity.webView).getJavascriptInterface("MoNative");
    }

    @Test
    public void toastAndSecureWindow() {
        page.toast("سلام");
        page.setSecure(true);
        // Both calls only post their work, so the looper must run before anything is checked.
        idle(0);
        assertEquals("سلام", ShadowToast.getTextOfLatestToast());
        // Only the FLAG_SECURE bit is tested; other window flags are ignored.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        page.setSecure(false);
        idle(0);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void clearAllDataEmptiesCookiesAndCache() {
        CookieManager.getInstance().setCookie("http://127.0.0.1:8080/", "sid=1");
        page.clearAllData();
        idle(0);
        // After removeAllCookies the URL has no cookie left at all, so getCookie gives null.
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1:8080/"));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertTrue(shadowOf(activity.webView).wasClearHistoryCalled());
    }

    @Test
    public void sessionTokenIsKeptAndThePushTokenHandedBack() {
        // Lets the start-up token fetch complete first, so fcmToken is set and can be handed back.
        idle(0);
        page.setSessionToken("s1");
        idle(0);
        assertEquals("s1", activity.getSharedPreferences("com.pelridex.app_preferences", 0).getString("session_token", null));
        // The expected script is built from whatever token the fetch stored, since its value is
        // not fixed by the test.
        assertEquals("window.onFcmToken&&window.onFcmToken('" + activity.fcmToken + "')", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }
}
