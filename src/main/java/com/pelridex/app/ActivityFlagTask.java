/*
 * Applies a boolean to the main activity as a deferred action chosen by kind. Kind 0 toggles the
 * secure window flag; kinds 1 and 2 and every other value pass the flag to the NativeBridge
 * refresh-enabled, scroll-at-top and state-notify handlers.
 */
package com.pelridex.app;

import android.view.WindowManager;

public final class ActivityFlagTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final boolean enabled;

    public ActivityFlagTask(MainActivity activity, boolean enabled, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        boolean flag = this.enabled;
        MainActivity target = this.activity;
        switch (kind) {
            case 0:
                // FLAG_SECURE marks the window as secure (no screenshots or screen recording)
                if (flag) {
                    // Window flags must be changed on the UI thread, so this kind is meant to run
                    // there.
                    target.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    target.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                return;
            case 1:
                MainActivity.NativeBridge.runSetRefreshEnabled(target, flag);
                return;
            case 2:
                MainActivity.NativeBridge.runSetScrollAtTop(target, flag);
                return;
            // Any kind other than 0, 1 or 2, including negative values, ends up here.
            default:
                MainActivity.NativeBridge.runNotifyState(target, flag);
                return;
        }
    }
}
