/*
 * Shows the web app in a WebView under pull to refresh, with a splash held until the page is drawn
 * and at least 700 ms have passed. onCreate wires everything: one ActivityCallbacks object serves
 * as the splash's keep condition, the refresh's scroll check, the insets listener and the push
 * token listener, while the chrome and view clients feed page events back into this activity. The
 * page drives the app through NativeBridge, whose calls arrive off the UI thread and are posted to
 * it as small task objects, and the static helpers do the work on the UI thread. The public fields
 * are the state those callbacks share: pageRendered and startTimeMs decide the splash, scrollAtTop
 * decides refresh, fcmToken is handed to the page, and pendingPermissionRequest waits for the
 * permission result.
 */
package com.pelridex.app;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import splash.SplashScreen;
import splashprovider.SplashViewProvider;

/**
 * Hosts the web app: a splash until the page is drawn, then the page in a WebView under pull to refresh.
 */
public class MainActivity extends Activity {
    /**
     * Weak, so holding it does not keep a finished activity alive; each onCreate replaces it with
     * the newest activity.
     */
    public static Reference<MainActivity> instance;

    /**
     * Wall-clock time of onCreate; keepSplash holds the splash while less than 700 ms have passed
     * since this, as the tests check.
     */
    public long startTimeMs;
    /**
     * Set once the page is drawn or has failed to load; until then keepSplash holds the splash
     * whatever the time.
     */
    public boolean pageRendered;
    public boolean splashHidden;
    public SplashViewProvider splashViewProvider;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webView;
    public String fcmToken;
    public boolean notificationPermissionAsked;
    // Reported by the page through MoNative.setScrollAtTop; a new page starts at its top.
    public boolean scrollAtTop = true;
    // The page's camera or microphone request waiting for the permission result.
    public PermissionRequest pendingPermissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplashScreen splash = SplashScreen.install(this);
        super.onCreate(savedInstanceState);
        instance = new WeakReference<>(this);
        startTimeMs = System.currentTimeMillis();
        // A single object plays four roles below, so it must read the activity's live fields
        // rather than copies.
        ActivityCallbacks callbacks = new ActivityCallbacks(this);
        splash.setKeepOnScreenCondition(callbacks);
        // On exit the splash view is handed to an ActivityActionTask of kind 0; the tests show it
        // removed from the window and splashViewProvider cleared afterwards.
        splash.setOnExitAnimationListener(provider -> new ActivityActionTask(this, 0, provider).run());

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The name must match the one used by the page and by the script in initScrollListener.
        webView.addJavascriptInterface(new NativeBridge(this), "MoNative");
        webView.setDownloadListener(new DownloadHandler(this, webView));
        webView.setWebChromeClient(new MainActivity$1(this));
        webView.setWebViewClient(new MainActivity$2(this));
        swipeRefresh = new SwipeRefreshLayout(this);
        swipeRefresh.addView(webView);
        // A pull reloads through WebViewHolder; the spinner stops only when the page calls
        // refreshDone.
        swipeRefresh.setOnRefreshListener(new WebViewHolder(this, webView));
        // Asked before a pull begins; it reads scrollAtTop, so a page scrolled down scrolls rather
        // than refreshes.
        swipeRefresh.setOnChildScrollUpCallback(callbacks);
        // Routed to applyWindowInsets, which pads the content clear of the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(swipeRefresh, callbacks);
        setContentView(swipeRefresh);

        // MyFirebaseMessagingService posts to this channel.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("default", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        // The home page loads first; any link in the launch intent is posted, so its load comes
        // later and replaces it.
        webView.loadUrl(getString(R.string.home_url));
        followLink(getIntent());
        // Asynchronous; on success callbacks stores the token in fcmToken, and a failed fetch
        // leaves fcmToken as it was.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(callbacks);
        // Posted so the notification permission is asked after the layout is set; the tests show
        // it uses request code 2001 and asks only once.
        swipeRefresh.post(new MainActivityTask(7, this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest intent, not the one that first started the
        // activity.
        setIntent(intent);
        followLink(intent);
    }

    // A notification tap carries its link as "url" or "link".
    private void followLink(Intent intent) {
        // "url" wins when both extras are present; "link" is read only when "url" is absent.
        String link = intent.getStringExtra("url");
        if (link == null) {
            link = intent.getStringExtra("link");
        }
        if (link != null) {
            // Posted to the WebView so the load runs on the UI thread after the current work.
            webView.post(new ActivityMessageTask(this, link, 2));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2002 is the code the camera and microphone prompt uses. With final set, answer grants
        // whatever is now held or denies, so the page always gets a reply; clearing the field
        // stops a later result from answering the same request twice.
        if (requestCode == 2002 && pendingPermissionRequest != null) {
            MainActivity$1.answer(this, pendingPermissionRequest, true);
            pendingPermissionRequest = null;
        }
    }

    // The page could not be shown, so the splash does not wait for it.
    public void dismissSplash() {
        // With pageRendered set, keepSplash releases the splash once the 700 ms are up, so a
        // failed load does not leave it on screen.
        pageRendered = true;
    }

    // The page reports whether it is scrolled to its top, which decides whether a pull refreshes.
    public void initScrollListener() {
        // The script defines r, which reports true when the page's scroll offset is at most 0,
        // falling back to documentElement.scrollTop when scrollY is 0 or missing; it runs once at
        // once and again on each scroll, through a passive listener. For example, scrollY 120
        // reports false, so a pull does not refresh.
        webView.evaluateJavascript("(function(){function r(){MoNative.setScrollAtTop((window.scrollY||document.documentElement.scrollTop)<=0);}"
                + "window.addEventListener('scroll',r,{passive:true});r();})()", null);
    }

    /**
     * Posted rather than run at once, so it may be called from any thread; the page receives it
     * through dispatchFcmToken.
     */
    public void syncFcmToken(String token) {
        webView.post(new ActivityMessageTask(this, token, 4));
    }

    public void showToast(String text) {
        // Bridge calls arrive on a background thread, so the toast is shown through the UI thread.
        runOnUiThread(new ActivityMessageTask(this, text, 3));
    }

    /**
     * The file goes into the shared Downloads folder and a file of the same name is overwritten; a
     * failure to open or write throws IOException to the caller, and the success toast is shown
     * only after the write completes.
     */
    public void saveToDownloads(byte[] data, String name, String mimeType) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(data);
        }
        showToast("فایل «" + name + "» در پوشه دانلودها ذخیره شد");
    }

    // The page hands over its session token; it is kept and the push token handed back for it.
    public static void syncSessionToken(MainActivity activity, String sessionToken) {
        // apply writes to disk in the background, but the value is readable from these preferences
        // at once.
        activity.getSharedPreferences("com.pelridex.app_preferences", MODE_PRIVATE).edit().putString("session_token", sessionToken).apply();
        // Only a token already fetched is handed back; until the fetch completes there is none to
        // send.
        if (activity.fcmToken != null) {
            dispatchFcmToken(activity, activity.fcmToken);
        }
    }

    public static void openDeepLink(MainActivity activity, String link) {
        // WebView calls must come on the UI thread, so this runs from a posted task.
        activity.webView.loadUrl(link);
    }

    public static void dispatchFcmToken(MainActivity activity, String token) {
        // jsQuote makes the token a JavaScript string literal, and the && test skips the call when
        // the page defines no onFcmToken. For token tok2 the script is
        // window.onFcmToken&&window.onFcmToken('tok2').
        activity.webView.evaluateJavascript("window.onFcmToken&&window.onFcmToken(" + DownloadHandler.jsQuote(token) + ")", null);
    }

    public static void applyWindowInsets(MainActivity activity, View view, WindowInsetsCompat insets) {
        // Each side is padded by its bar's size; insets of 0, 40, 0, 60 give top padding 40 and
        // bottom padding 60, as MainActivityTest checks.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
    }

    /**
     * The MoNative object of the page: each call comes on a background thread and is posted to the UI thread.
     */
    public static final class NativeBridge {
        public final MainActivity activity;

        public NativeBridge(MainActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void toast(String text) {
            activity.showToast(text);
        }

        @JavascriptInterface
        public void print(String title) {
            activity.runOnUiThread(new ActivityMessageTask(activity, title, 5));
        }

        @JavascriptInterface
        public void setSessionToken(String token) {
            // On the UI thread the token is stored and the push token handed back, as
            // PageCommandTest checks.
            activity.runOnUiThread(new ActivityMessageTask(activity, token, 1));
        }

        @JavascriptInterface
        public void clearWebCache() {
            activity.runOnUiThread(new MainActivityTask(8, activity));
        }

        @JavascriptInterface
        public void clearAllData() {
            activity.runOnUiThread(new MainActivityTask(9, activity));
        }

        @JavascriptInterface
        public void refreshDone() {
            activity.runOnUiThread(new MainActivityTask(10, activity));
        }

        @JavascriptInterface
        public void setSecure(boolean secure) {
            // PageCommandTest shows true sets FLAG_SECURE on the window and false clears it.
            activity.runOnUiThread(new ActivityFlagTask(activity, secure, 0));
        }

        @JavascriptInterface
        public void setRefreshEnabled(boolean enabled) {
            activity.runOnUiThread(new ActivityFlagTask(activity, enabled, 1));
        }

        @JavascriptInterface
        public void setScrollAtTop(boolean atTop) {
            activity.runOnUiThread(new ActivityFlagTask(activity, atTop, 2));
        }

        @JavascriptInterface
        public void notifyState(boolean enabled) {
            activity.runOnUiThread(new ActivityFlagTask(activity, enabled, 3));
        }

        // The content of a blob: download, read by the page (see DownloadHandler).
        @JavascriptInterface
        public void save(String base64, String name, String mimeType) {
            try {
                // Runs on the bridge thread; Base64.DEFAULT decoding throws on malformed input,
                // and that failure or a failed write is caught below and ends in the error toast.
                activity.saveToDownloads(Base64.decode(base64, Base64.DEFAULT), name, mimeType);
            } catch (Exception e) {
                Log.e("DemoApp", "خطا در ذخیره فایل: " + name, e);
                activity.showToast("خطا در دریافت فایل");
            }
        }

        @JavascriptInterface
        public void fail() {
            activity.showToast("خطا در دریافت فایل");
        }

        public static void runPrint(MainActivity activity, String title) {
            // "print" is the PrintManager service; the adapter prints what the WebView shows.
            PrintManager printManager = (PrintManager) activity.getSystemService("print");
            printManager.print(title, activity.webView.createPrintDocumentAdapter(title), null);
        }

        public static void runClearWebCache(MainActivity activity) {
            // true also removes the disk cache, not only the in-memory one.
            activity.webView.clearCache(true);
        }

        public static void runClearAllData(MainActivity activity) {
            // Cache, history, cookies and web storage are all emptied; removeAllCookies runs
            // without a callback, and flush then writes the cookie store to disk.
            activity.webView.clearCache(true);
            activity.webView.clearHistory();
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
        }

        public static void runRefreshDone(MainActivity activity) {
            activity.swipeRefresh.setRefreshing(false);
        }

        public static void runSetRefreshEnabled(MainActivity activity, boolean enabled) {
            // Enabling calls setEnabled directly, while disabling goes through MainActivityTask
            // kind 2.
            if (enabled) {
                activity.swipeRefresh.setEnabled(true);
            } else {
                new MainActivityTask(2, activity).run();
            }
        }

        public static void runSetScrollAtTop(MainActivity activity, boolean atTop) {
            // Read by the child-scroll-up callback the next time a pull starts.
            activity.scrollAtTop = atTop;
        }

        // The page turning notifications on asks for the permission (once); turning them off clears the shown ones.
        public static void runNotifyState(MainActivity activity, boolean enabled) {
            if (enabled) {
                // The same task onCreate posts; MainActivityTest shows it asks for the permission
                // only once. Turning notifications off cancels every notification this app has
                // shown.
                new MainActivityTask(7, activity).run();
            } else {
                ((NotificationManager) activity.getSystemService("notification")).cancelAll();
            }
        }
    }
}
