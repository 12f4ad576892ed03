package com.pelridex.app;

import android.util.Log;
import android.view.View;

import insets.InsetsListener;
import insets.WindowInsetsWrapper;
import splash.SplashCondition;
import swipe.ScrollUpCallback;
import tasks.CompletionListener;
import tasks.PendingResult;

/**
 * One object bridges the activity to splash, token fetch, insets and scroll callbacks.
 */
public final class ActivityCallbacks implements SplashCondition, CompletionListener, InsetsListener, ScrollUpCallback {
    public final MainActivity activity;

    public ActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets) {
        MainActivity.applyWindowInsets(activity, view, insets);
        // The same insets are returned, so they are not consumed and still reach child views.
        return insets;
    }

    // Keeps the splash visible until the page has rendered and at least 700 ms have passed.
    @Override
    public boolean keepSplash() {
        MainActivity current = activity;
        long elapsed = System.currentTimeMillis() - current.startTimeMs;
        // For example, if the page rendered 400 ms after start the splash stays until 700 ms; if
        // it never renders it stays indefinitely.
        return !current.pageRendered || elapsed < 700L;
    }

    @Override
    public void onComplete(PendingResult result) {
        MainActivity current = activity;
        // On failure the token is left unchanged and nothing is synced.
        if (!result.isSuccessful()) {
            Log.w("DemoApp", "دریافت توکن FCM ناموفق بود:", result.getException());
            return;
        }
        current.fcmToken = (String) result.getResult();
        Log.i("DemoApp", "توکن FCM با موفقیت دریافت شد");
        current.syncFcmToken(current.fcmToken);
    }
}
