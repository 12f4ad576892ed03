package com.pelridex.app;

import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

/**
 * Keeps the activity and WebView together for refresh callbacks.
 */
public final class WebViewHolder implements OnRefreshListener {
    public final MainActivity activity;
    public final WebView webView;

    public WebViewHolder(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onRefresh() {
        // The page answers "true" when it handles the refresh itself; ScriptResultCallback acts on the answer.
        webView.evaluateJavascript("(function(){return !!(window.onNativeRefresh&&window.onNativeRefresh());})()",
                new ScriptResultCallback(activity, webView));
    }
}
