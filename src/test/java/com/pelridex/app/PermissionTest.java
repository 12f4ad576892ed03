/*
 * Feeds the page's camera and microphone requests to the chrome client and checks when they are
 * granted, held for the permission result, or denied.
 */
package com.pelridex.app;

import static com.pelridex.app.MainActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.PermissionRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

// The page's camera and microphone requests.
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    static final String CAMERA = "android.permission.CAMERA";
    /**
     * The order in which the request asks for the resources, and the order expected back in the
     * grant.
     */
    static final String[] BOTH = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};

    // A page's request as the WebView hands it over; it records the answer.
    static final class PageRequest extends PermissionRequest {
        String[] granted;
        boolean denied;

        @Override public Uri getOrigin() { return Uri.parse("http://127.0.0.1:8080/"); }
        @Override public String[] getResources() { return BOTH; }
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }

    MainActivity activity;

    @Before
    public void start() {
        // Granted before the start, so the notification prompt is not still open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    PageRequest ask() {
        PageRequest request = new PageRequest();
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(request);
        // onPermissionRequest only posts its work, so the looper runs it before the answer is
        // read.
        idle(0);
        return request;
    }

    @Test
    public void requestIsGrantedAtOnceWhenThePermissionsAreHeld() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, "android.permission.RECORD_AUDIO");
        // Both permissions held means both resources are granted in one call, in their request
        // order.
        assertArrayEquals(BOTH, ask().granted);
    }

    @Test
    public void requestWaitsForTheResultThenGetsWhatWasGiven() {
        PageRequest request = ask();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2002, asked.requestCode);
        assertEquals(2, asked.requestedPermissions.length);
        // Nothing held, so the request is unanswered and the system prompt was raised for both
        // permissions.
        assertNull(request.granted);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // answer checks the permissions the app now holds, not grantResults, so only the camera
        // counts and only video is granted.
        activity.onRequestPermissionsResult(2002, asked.requestedPermissions, new int[]{0, -1});
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, request.granted);
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        PageRequest second = ask();
        // A new request with nothing held waits, and after the result it is denied outright.
        activity.onRequestPermissionsResult(2002, asked.requestedPermissions, new int[]{-1, -1});
        assertTrue(second.denied);
    }
}
