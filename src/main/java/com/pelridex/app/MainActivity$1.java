package com.pelridex.app;

import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * The WebView's chrome client: answers the page's camera and microphone requests.
 */
public final class MainActivity$1 extends WebChromeClient {
    public final MainActivity activity;

    public MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The request is handled on the UI thread, where the permission prompt is shown and
        // pendingPermissionRequest is read and cleared.
        activity.runOnUiThread(new ActivityActionTask(this, 2, request));
    }

    // Grants at once when every camera or microphone resource asked for is held; otherwise the
    // request waits for the permission result.
    public static void handlePermissionRequest(MainActivity$1 client, PermissionRequest request) {
        MainActivity activity = client.activity;
        if (!answer(activity, request, false)) {
            // Kept until onRequestPermissionsResult answers it with isFinal set, which grants what
            // is then held.
            activity.pendingPermissionRequest = request;
            new MainActivityTask(1, activity).run();
        }
    }

    /**
     * Grants the video and audio resources whose permission is held and returns true; when one is
     * missing and final is false, answers nothing and returns false; with none held, denies.
     */
    static boolean answer(MainActivity activity, PermissionRequest request, boolean isFinal) {
        ArrayList<String> granted = new ArrayList<>();
        boolean missing = false;
        for (String resource : request.getResources()) {
            String permission = PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) ? "android.permission.CAMERA"
                    : PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) ? "android.permission.RECORD_AUDIO" : null;
            // Resources other than video and audio capture are neither granted nor counted as
            // missing.
            if (permission == null) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(resource);
            } else {
                missing = true;
            }
        }
        // Before the prompt, one missing permission holds back the whole answer. After it,
        // whatever is held is granted: camera held and microphone refused grants video only.
        if (missing && !isFinal) {
            return false;
        }
        // This branch also denies a request that asks for no video or audio at all.
        if (granted.isEmpty()) {
            request.deny();
        } else {
            request.grant(granted.toArray(new String[0]));
        }
        return true;
    }
}
