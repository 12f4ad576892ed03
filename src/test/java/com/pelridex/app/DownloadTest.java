/*
 * Drives the DownloadHandler on the started activity's WebView for data, blob and http URLs,
 * reading saved files back from the Downloads folder and checking the toasts.
 */
package com.pelridex.app;

import static com.pelridex.app.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

// Downloads through the DownloadHandler that MainActivity registers on its WebView.
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    MainActivity activity;
    ShadowWebView web;
    DownloadListener downloads;

    @Before
    public void start() {
        // setup takes the activity through its whole start, so the WebView and its download
        // listener exist.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(activity.webView);
        downloads = web.getDownloadListener();
    }

    /**
     * Reads the saved file back as UTF-8 text from the same Downloads folder the app writes to.
     */
    static String saved(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }

    @Test
    public void dataUrlIsSavedUnderTheHeadersName() throws Exception {
        // A base64 data URL is decoded and written at once under the header's quoted name; the
        // length 5 matches the five characters asserted below.
        downloads.onDownloadStart("data:text/plain;base64,aGVsbG8=", "UA", "attachment; filename=\"notes.txt\"", "text/plain", 5);
        assertEquals("hello", saved("notes.txt"));
        // The toast is shown through a posted task, so the looper runs before it is read.
        idle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("notes.txt"));
    }

    @Test
    public void blobUrlIsFetchedByThePageAndSavedFromItsAnswer() throws Exception {
        // The app cannot read a blob URL itself, so it has the page fetch it; the name comes from
        // an unquoted header value.
        downloads.onDownloadStart("blob:http://127.0.0.1:8080/1", "UA", "attachment; filename=r.bin", "", 0);
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script.contains("fetch('blob:http://127.0.0.1:8080/1')") && script.contains("'r.bin'"));
        ((MainActivity.NativeBridge) web.getJavascriptInterface("MoNative")).save("aGk=", "r.bin", "application/octet-stream");
        assertEquals("hi", saved("r.bin"));
    }

    @Test
    public void rfc5987NameComesFirstAndUnsafeCharactersBecomeUnderscores() throws Exception {
        // A header without ;base64 carries percent-encoded text.
        downloads.onDownloadStart("data:text/plain,h%69", "UA", "attachment; filename=\"plain.txt\"; filename*=UTF-8''a%2Fb%3Ac%20%D8%B3.txt", "text/plain", 2);
        // The filename* value is used over filename: %2F and %3A decode to characters replaced by
        // '_', %20 stays a space, and %D8%B3 is one UTF-8 letter.
        assertEquals("hi", saved("a_b_c س.txt"));
    }

    @Test
    public void httpUrlIsQueuedWithCookieAndUserAgent() {
        CookieManager.getInstance().setCookie("https://example.org/f.pdf", "sid=7");
        // A null content disposition still queues the download with the system DownloadManager.
        downloads.onDownloadStart("https://example.org/f.pdf", "Agent/1", null, "application/pdf", 10);
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService("download"));
        DownloadManager.Request request = manager.getRequest(0);
        // The cookie for the URL and the user agent become request headers, in that order.
        assertEquals("[Pair{Cookie sid=7}, Pair{User-Agent Agent/1}]", shadowOf(request).getRequestHeaders().toString());
    }

    @Test
    public void badDataPayloadAndPageFailureGiveTheErrorToast() {
        // "a" is not valid base64, so decoding fails and only the error toast follows.
        downloads.onDownloadStart("data:text/plain;base64,a", "UA", "attachment; filename=x.txt", "text/plain", 2);
        idle(0);
        assertEquals("خطا در دریافت فایل", ShadowToast.getTextOfLatestToast());
        // Reset so the next check sees a toast from the page's failure, not the earlier one.
        ShadowToast.reset();
        ((MainActivity.NativeBridge) web.getJavascriptInterface("MoNative")).fail();
        idle(0);
        assertEquals("خطا در دریافت فایل", ShadowToast.getTextOfLatestToast());
    }
}
