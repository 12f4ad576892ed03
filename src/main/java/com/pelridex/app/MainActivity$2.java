package com.pelridex.app;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView's client: tells the activity when the page is drawn, loaded or failed.
 */
public final class MainActivity$2 extends WebViewClient {
    public final MainActivity activity;

    public MainActivity$2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // The first drawn frame marks the page as rendered, which lets the splash go once its
        // minimum time has passed.
        view.post(new MainActivityTask(3, activity));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // These run in this order, so the scroll listener of the new document is in place before
        // the push token is handed over.
        view.post(new MainActivityTask(6, activity));
        view.post(new MainActivityTask(11, this));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only a main-frame failure ends the wait for the page. Failing images or scripts do not.
        if (request.isForMainFrame()) {
            view.post(new MainActivityTask(0, activity));
        }
    }

    // Once the page has loaded, it is handed the push token it may have missed while loading.
    public static void runDeferred(MainActivity$2 client) {
        MainActivity activity = client.activity;
        if (activity.fcmToken != null) {
            activity.syncFcmToken(activity.fcmToken);
        }
    }
}
