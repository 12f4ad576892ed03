package com.pelridex.app;

import android.webkit.WebView;

import swipe.RefreshListener;

/**
 * Keeps the activity and WebView together for refresh callbacks.
 */
public final class WebViewHolder implements RefreshListener {
    public final MainActivity activity;
    public final WebView webView;

    public WebViewHolder(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
