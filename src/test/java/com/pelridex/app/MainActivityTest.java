/*
 * Starts MainActivity and checks the splash timing, the WebView setup, the insets padding and the
 * notification prompt.
 */
package com.pelridex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

// The splash, the page, the notification permission and the window insets, as MainActivity starts.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Moves the main looper's clock forward by ms and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void splashStaysUntilThePageIsDrawnThenExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Counted while the splash view is still attached, to check its removal later.
        int children = decor.getChildCount();
        // Two seconds pass without a drawn page, so the splash stays.
        idle(2000);
        assertFalse(activity.splashHidden);
        // The view client posts a task that sets pageRendered, which is why the looper runs next.
        shadowOf(activity.webView).getWebViewClient().onPageCommitVisible(activity.webView, "http://127.0.0.1:8080/");
        idle(100);
        assertTrue(activity.pageRendered);
        // keepSplash reads the wall clock, which the looper's idling does not move.
        activity.startTimeMs -= 700;
        idle(100);
        assertTrue(activity.splashHidden);
        // The exit animation ends, the provider is dropped and the splash view leaves the window.
        idle(600);
        assertNull(activity.splashViewProvider);
        assertEquals(children - 1, decor.getChildCount());
    }

    @Test
    public void splashIsKeptBefore700MsOrBeforeThePageIsDrawn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A separate callbacks object still reads the activity's fields, so changing them changes
        // its answer.
        ActivityCallbacks callbacks = new ActivityCallbacks(activity);
        activity.startTimeMs = System.currentTimeMillis();
        activity.pageRendered = true;
        // Drawn but under 700 ms keeps the splash; 700 ms with the page drawn releases it; 700 ms
        // without a drawn page keeps it again.
        assertTrue(callbacks.keepSplash());
        activity.startTimeMs -= 700;
        assertFalse(callbacks.keepSplash());
        activity.pageRendered = false;
        assertTrue(callbacks.keepSplash());
    }

    @Test
    public void pageLoadsHomeWithTheBridgeAndClients() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        // The home URL the test build loads at start.
        assertEquals("http://127.0.0.1:8080/", web.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
        assertTrue(web.getJavascriptInterface("MoNative") instanceof MainActivity.NativeBridge);
        assertTrue(web.getDownloadListener() instanceof DownloadHandler);
        assertTrue(web.getWebChromeClient() instanceof MainActivity$1);
        web.getWebViewClient().onPageFinished(activity.webView, "http://127.0.0.1:8080/");
        // A single posted task is enough for the page to get the script that reports its scroll
        // position.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(web.getLastEvaluatedJavascript().contains("MoNative.setScrollAtTop"));
    }

    @Test
    public void contentIsPaddedByTheSystemBars() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 40, 0, 60)).build();
        // Goes to the listener set on swipeRefresh, which pads it by the system bars.
        ViewCompat.dispatchApplyWindowInsets(activity.swipeRefresh, insets);
        assertEquals(40, activity.swipeRefresh.getPaddingTop());
        assertEquals(60, activity.swipeRefresh.getPaddingBottom());
    }

    @Test
    public void notificationPermissionIsAskedOnceAtStart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // 2001 is the notification prompt, distinct from 2002 for the camera and microphone.
        assertEquals(2001, asked.requestCode);
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, asked.requestedPermissions);
        new MainActivityTask(7, activity).run();
        // Running the prompt task again leaves the earlier request as the last one, so nothing new
        // was asked.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
