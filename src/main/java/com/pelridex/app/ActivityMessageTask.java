/*
 * Delivers one string to the main activity as a deferred action chosen by kind. The kinds are FCM
 * token sync, session token sync, deep link, short toast and token dispatch; any other kind prints
 * through NativeBridge. MyFirebaseMessagingService posts kind 0 to the UI thread with a new token.
 */
package com.pelridex.app;

import android.widget.Toast;

public final class ActivityMessageTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String text;

    public ActivityMessageTask(MainActivity activity, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        String value = text;
        MainActivity target = this.activity;
        switch (kind) {
            case 0:
                target.syncFcmToken(value);
                return;
            case 1:
                MainActivity.syncSessionToken(target, value);
                return;
            case 2:
                MainActivity.openDeepLink(target, value);
                return;
            case 3:
                Toast.makeText(target, value, Toast.LENGTH_SHORT).show();
                return;
            case 4:
                MainActivity.dispatchFcmToken(target, value);
                return;
            // Any kind outside 0 to 4 falls through to the print handler.
            default:
                MainActivity.NativeBridge.runPrint(target, value);
                return;
        }
    }
}
