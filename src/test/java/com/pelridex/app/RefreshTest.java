/*
 * Robolectric tests of MainActivity's pull to refresh. Each test builds the activity, then acts as
 * the page by calling the NativeBridge registered as MoNative and by answering the JavaScript that
 * the refresh listener evaluates. They then check the spinner, the reload count and whether the
 * pull is blocked.
 */
package com.pelridex.app;

import static com.pelridex.app.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

// Pull to refresh, from the refresh listener that MainActivity registers.
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    MainActivity activity;
    ShadowWebView web;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(activity.webView);
    }

    // A pull as the user makes it: the spinner shows and the listener is called.
    void pull(String pageAnswer) throws Exception {
        // The refresh listener is read by reflection because SwipeRefreshLayout keeps it in the
        // private field mListener and has no getter for it. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Calling onRefresh directly does not show the spinner the way a drag does, so it is
        // switched on first.
        activity.swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefresh)).onRefresh();
        // The listener must have called evaluateJavascript, or this callback is null. The string
        // stands for the page's reply: "true" means the page takes the refresh, "null" means it
        // does not.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(pageAnswer);
    }

    @Test
    public void pageThatTakesTheRefreshStopsTheSpinnerWhenDoneOrAfterFourSeconds() throws Exception {
        pull("true");
        idle(1000);
        // At 1000 ms the spinner is still on, so the app waits for refreshDone instead of stopping
        // at once.
        assertTrue(activity.swipeRefresh.isRefreshing());
        ((MainActivity.NativeBridge) web.getJavascriptInterface("MoNative")).refreshDone();
        idle(0);
        assertFalse(activity.swipeRefresh.isRefreshing());
        pull("true");
        // This pull gets no refreshDone, so only the four-second limit can turn the spinner off.
        idle(4000);
        assertFalse(activity.swipeRefresh.isRefreshing());
        assertEquals(0, web.getReloadInvocations());
    }

    @Test
    public void pageThatDoesNotTakeTheRefreshIsReloaded() throws Exception {
        pull("null");
        // The page did not take the refresh, so the activity falls back to one WebView reload.
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void refreshDisabledByThePageDoesNotReloadAndStopsTheSpinner() throws Exception {
        ((MainActivity.NativeBridge) web.getJavascriptInterface("MoNative")).setRefreshEnabled(false);
        idle(0);
        assertFalse(activity.swipeRefresh.isEnabled());
        // pull calls the listener even though the layout is disabled. With a "false" reply the
        // spinner must still end off and no reload must happen.
        pull("false");
        assertFalse(activity.swipeRefresh.isRefreshing());
        assertEquals(0, web.getReloadInvocations());
    }

    @Test
    public void pageNotAtItsTopBlocksThePull() {
        MainActivity.NativeBridge bridge = (MainActivity.NativeBridge) web.getJavascriptInterface("MoNative");
        bridge.setScrollAtTop(false);
        idle(0);
        // A true canChildScrollUp keeps SwipeRefreshLayout from starting a pull.
        assertTrue(activity.swipeRefresh.canChildScrollUp());
        bridge.setScrollAtTop(true);
        idle(0);
        assertFalse(activity.swipeRefresh.canChildScrollUp());
    }
}
