/*
 * Acts on the page's answer to the refresh query made from WebViewHolder. "true" means the page
 * refreshes itself, so only a 4 s delayed spinner stop is posted. Any other answer reloads the
 * WebView, unless swipe refresh has been disabled meanwhile, in which case the spinner is simply
 * stopped.
 */
package com.pelridex.app;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class ScriptResultCallback implements ValueCallback {
    public final MainActivity activity;
    public final WebView webView;

    public ScriptResultCallback(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        MainActivity mainActivity = this.activity;
        // evaluateJavascript reports results as JSON text, so a true boolean arrives as the string
        // "true", and a null value never matches.
        if (!"true".equals(result)) {
            View view = mainActivity.swipeRefresh;
            if (view != null && !view.isEnabled()) {
                mainActivity.swipeRefresh.setRefreshing(false);
                return;
            }
            webView.reload();
            return;
        }
        // MainActivityTask kind 4 clears the spinner after 4000 ms in case the page never does.
        mainActivity.swipeRefresh.postDelayed(new MainActivityTask(4, mainActivity), 4000L);
    }
}
