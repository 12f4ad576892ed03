/*
 * Runs one of three deferred actions chosen by kind. Kind 0 starts the splash exit once, kind 1
 * removes the splash after its animation, and any other kind hands a web permission request to
 * MainActivity$1. Kind 0 schedules kind 1 as the icon animation's end action. It also posts
 * MainActivityTask kind 5 for 580 ms later, and that task removes the splash only while
 * splashViewProvider is still set. Every removal path clears splashViewProvider afterwards.
 */
package com.pelridex.app;

import android.view.View;
import android.view.animation.PathInterpolator;
import android.webkit.PermissionRequest;

import splashprovider.SplashViewProvider;

public final class ActivityActionTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActivityActionTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    MainActivity activity = (MainActivity) this.first;
                    SplashViewProvider provider = (SplashViewProvider) this.second;
                    // splashHidden makes kind 0 run at most once per activity; later calls return
                    // without touching the provider.
                    if (!activity.splashHidden) {
                        activity.splashHidden = true;
                        activity.splashViewProvider = provider;
                        View iconView = provider.impl.getIconView();
                        // Without an icon view there is nothing to fade, so the splash is removed
                        // at once.
                        if (iconView == null) {
                            try {
                                provider.impl.remove();
                            } catch (Exception e) {
                                // removal failures are ignored
                            }
                            activity.splashViewProvider = null;
                        } else {
                            // Exit animation: scale and fade the splash, fade the icon, then remove the splash.
                            View splashView = provider.impl.getSplashView();
                            // A view that has not been laid out reports a size of 0; in that case
                            // the pivot keeps its default and the scale is not centred.
                            if (splashView.getWidth() > 0 && splashView.getHeight() > 0) {
                                splashView.setPivotX(splashView.getWidth() / 2.0F);
                                splashView.setPivotY(splashView.getHeight() / 2.0F);
                            }
                            // Both animations finish at 480 ms: the splash runs for 480 ms, and
                            // the icon starts after 85 ms and runs for 395 ms.
                            splashView.animate().scaleX(1.35F).scaleY(1.35F).alpha(0.0F).setDuration(480L)
                                    .setInterpolator(new PathInterpolator(0.4F, 0.0F, 0.2F, 1.0F)).start();
                            iconView.animate().alpha(0.0F).setStartDelay(85L).setDuration(395L)
                                    .setInterpolator(new PathInterpolator(0.2F, 0.0F, 0.0F, 1.0F))
                                    .withEndAction(new ActivityActionTask(activity, 1, provider)).start();
                            // Fires 100 ms after both animations end, so the splash is still
                            // removed if the end action never runs.
                            iconView.postDelayed(new MainActivityTask(5, activity), 580L);
                        }
                    }
                    return;
                }
            case 1:
                {
                    SplashViewProvider provider = (SplashViewProvider) this.second;
                    MainActivity activity = (MainActivity) this.first;
                    try {
                        provider.impl.remove();
                    } catch (Exception e) {
                        // removal failures are ignored
                    }
                    activity.splashViewProvider = null;
                    return;
                }
            // Any kind other than 0 or 1 expects first to be a MainActivity$1 and second to be a
            // PermissionRequest.
            default:
                MainActivity$1.handlePermissionRequest((MainActivity$1) this.first, (PermissionRequest) this.second);
                return;
        }
    }
}
