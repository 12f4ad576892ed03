/*
 * Runs one of the main activity's deferred actions, chosen by kind, usually posted to a view or
 * the UI thread. Kinds 0 to 10 cover splash dismissal and cleanup, camera, microphone and
 * notification permission prompts, swipe-refresh state, marking the page rendered, starting the
 * scroll listener, and NativeBridge cache, data and refresh completions. Kind 3 sets the
 * pageRendered flag that ActivityCallbacks.keepSplash waits for. Kind 4 is the delayed spinner
 * stop posted by ScriptResultCallback. Kind 5 is the timed splash removal posted by
 * ActivityActionTask.
 */
package com.pelridex.app;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import splashprovider.SplashViewProvider;

import java.util.ArrayList;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final Object target;

    public MainActivityTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((MainActivity) target).dismissSplash();
                return;
            case 1:
                {
                    MainActivity activity = (MainActivity) target;
                    ArrayList<String> list = new ArrayList<>();
                    // Requests only the permissions not yet granted, so no prompt appears when
                    // both are already granted. The result comes back with request code 2002.
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                        list.add("android.permission.CAMERA");
                    }
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                        list.add("android.permission.RECORD_AUDIO");
                    }
                    if (!list.isEmpty()) {
                        ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), 2002);
                    }
                    return;
                }
            case 2:
                {
                    MainActivity activity = (MainActivity) target;
                    // Disabling the layout and clearing refreshing together stop a spinner that is
                    // already running and block new pulls.
                    activity.swipeRefresh.setEnabled(false);
                    activity.swipeRefresh.setRefreshing(false);
                    return;
                }
            case 3:
                ((MainActivity) target).pageRendered = true;
                return;
            case 4:
                ((MainActivity) target).swipeRefresh.setRefreshing(false);
                return;
            case 5:
                {
                    MainActivity activity = (MainActivity) target;
                    SplashViewProvider provider = activity.splashViewProvider;
                    // A null provider means the splash was already removed, for example by
                    // ActivityActionTask kind 1, so this does nothing.
                    if (provider != null) {
                        try {
                            provider.impl.remove();
                        } catch (Exception e) {
                            // removal failures are ignored
                        }
                        activity.splashViewProvider = null;
                    }
                    return;
                }
            case 6:
                ((MainActivity) target).initScrollListener();
                return;
            case 7:
                {
                    MainActivity activity = (MainActivity) target;
                    // POST_NOTIFICATIONS is a runtime permission only from API 33. The flag is set
                    // before the grant check, so each activity instance tries at most once, even
                    // when the permission is already held. The result uses request code 2001.
                    if (!activity.notificationPermissionAsked && Build.VERSION.SDK_INT >= 33) {
                        activity.notificationPermissionAsked = true;
                        if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 2001);
                        }
                    }
                    return;
                }
            case 8:
                MainActivity.NativeBridge.runClearWebCache((MainActivity) target);
                return;
            case 9:
                MainActivity.NativeBridge.runClearAllData((MainActivity) target);
                return;
            case 10:
                MainActivity.NativeBridge.runRefreshDone((MainActivity) target);
                return;
            // Any kind outside 0 to 10 expects target to be a MainActivity$2.
            default:
                MainActivity$2.runDeferred((MainActivity$2) target);
                return;
        }
    }
}
