/*
 * Adapts four callback interfaces onto the main activity's shared fields. Window insets are passed
 * to MainActivity.applyWindowInsets. The pull-to-refresh check reads scrollAtTop. The splash
 * condition reads pageRendered and startTimeMs. The FCM token task stores fcmToken and then syncs
 * it.
 */
package com.pelridex.app;

import android.util.Log;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnChildScrollUpCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import splash.SplashCondition;

public final class ActivityCallbacks implements SplashCondition, OnCompleteListener, OnApplyWindowInsetsListener, OnChildScrollUpCallback {
    public final MainActivity activity;

    public ActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        MainActivity.applyWindowInsets(activity, view, insets);
        // Returning the insets unconsumed leaves them available to child views.
        return insets;
    }

    // The pull starts only when the page reported being scrolled to its top.
    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        return !activity.scrollAtTop;
    }

    // Keeps the splash visible until the page has rendered and at least 700 ms have passed.
    @Override
    public boolean keepSplash() {
        MainActivity current = activity;
        long elapsed = System.currentTimeMillis() - current.startTimeMs;
        // Example: if the page renders at 300 ms, the splash stays until 700 ms; if it renders at
        // 900 ms, the splash stays until 900 ms.
        return !current.pageRendered || elapsed < 700L;
    }

    @Override
    public void onComplete(Task result) {
        MainActivity current = activity;
        // On failure the previous fcmToken is kept and nothing is synced.
        if (!result.isSuccessful()) {
            Log.w("DemoApp", "دریافت توکن FCM ناموفق بود:", result.getException());
            return;
        }
        // The token is stored on the activity before syncing, so later readers of fcmToken see the
        // same value.
        current.fcmToken = (String) result.getResult();
        Log.i("DemoApp", "توکن FCM با موفقیت دریافت شد");
        current.syncFcmToken(current.fcmToken);
    }
}
