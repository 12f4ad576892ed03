/*
 * Handles WebView download requests. It picks a file name, replaces characters that are unsafe in
 * file names, and then saves the content by one of three routes. Blob URLs are fetched inside the
 * page and returned as base64 through the MoNative bridge. Data URLs are decoded here and passed
 * to saveToDownloads. Other URLs are queued with the system DownloadManager, carrying the page's
 * cookies and user agent. Failures are logged and reported with a toast.
 */
package com.pelridex.app;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadHandler implements DownloadListener {
    public final MainActivity activity;
    public final WebView webView;

    public DownloadHandler(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Builds a single-quoted JavaScript string literal, escaping backslash, quote, CR, LF and
     * U+2028/U+2029, all of which would end or break the literal. For example, a'b becomes 'a\'b'.
     */
    static String jsQuote(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2).append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case 0x2028: sb.append("\\u2028"); break;
                case 0x2029: sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    @Override
    public final void onDownloadStart(String urlStr, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        MainActivity mainActivity = this.activity;
        String fileName = null;
        if (contentDisposition != null) {
            // The extended filename*=UTF-8'' form is tried first. Its value runs to the next
            // semicolon or line break and is percent-decoded, so a%20b.pdf gives "a b.pdf";
            // URLDecoder also turns '+' into a space.
            Matcher matcher = Pattern.compile("filename\\*\\s*=\\s*UTF-8''([^;\\r\\n]+)", Pattern.CASE_INSENSITIVE).matcher(contentDisposition);
            if (matcher.find()) {
                try {
                    fileName = URLDecoder.decode(matcher.group(1), "UTF-8");
                } catch (Exception e) {
                    // A malformed escape such as a trailing % throws, which leaves the name to the
                    // plain filename= form.
                    fileName = null;
                }
            }
            if (fileName == null || fileName.trim().isEmpty()) {
                // Plain filename= value, with optional quotes; both patterns are
                // case-insensitive.
                Matcher matcher2 = Pattern.compile("filename\\s*=\\s*\"?([^;\"\\r\\n]+)\"?", Pattern.CASE_INSENSITIVE).matcher(contentDisposition);
                if (matcher2.find()) {
                    fileName = matcher2.group(1).trim();
                }
            }
        }
        if (fileName == null || fileName.trim().isEmpty()) {
            // guessFileName works from the URL, the header and the MIME type when neither header
            // form gave a usable name.
            fileName = URLUtil.guessFileName(urlStr, contentDisposition, mimeType);
        }
        // Replaces characters that are illegal in file names or act as path separators, so
        // a/b:c.txt becomes a_b_c.txt.
        String safeName = fileName.replaceAll("[\\\\/:*?\"<>|]", "_");
        if (urlStr.startsWith("blob:")) {
            // blob URLs are only readable inside the page, so the page sends the content back through the JS bridge
            String quotedName = jsQuote(safeName);
            // Both the URL and the name pass through jsQuote before being spliced into the script.
            // Splitting the data URL at its first comma keeps only the base64 part, and any fetch
            // or read error calls MoNative.fail instead.
            this.webView.evaluateJavascript("(function(){fetch(" + jsQuote(urlStr) + ").then(function(r){return r.blob()}).then(function(b){var fr=new FileReader();fr.onloadend=function(){MoNative.save(fr.result.split(',')[1], " + quotedName + ", b.type||'');};fr.readAsDataURL(b)}).catch(function(){MoNative.fail()})})();", null);
            return;
        }
        if (urlStr.startsWith("data:")) {
            // The payload starts after the first comma, and a URL with no comma after
            // the prefix is ignored silently.
            int commaIndex = urlStr.indexOf(',');
            // Because urlStr starts with "data:", any comma it contains is past index 0, so this
            // rejects only the -1 from a missing comma.
            if (commaIndex > 0) {
                try {
                    // The payload is base64 when the header ends in ;base64, else percent-encoded
                    // text; out-of-memory is caught apart to give a specific message.
                    String payload = urlStr.substring(commaIndex + 1);
                    // For example, data:text/plain,a%20b is not base64, so it saves the UTF-8
                    // bytes of "a b".
                    boolean base64 = urlStr.substring(0, commaIndex).toLowerCase().endsWith(";base64");
                    mainActivity.saveToDownloads(base64 ? Base64.decode(payload, Base64.DEFAULT) : Uri.decode(payload).getBytes("UTF-8"), safeName, mimeType);
                } catch (OutOfMemoryError e) {
                    Log.e("DemoApp", "کمبود حافظه در تبدیل data URI: " + safeName, e);
                    mainActivity.showToast("حافظه موقت دستگاه برای دریافت فایل کافی نیست");
                } catch (Exception e) {
                    Log.e("DemoApp", "خطا در پردازش data URI: " + safeName, e);
                    mainActivity.showToast("خطا در دریافت فایل");
                }
            }
        } else {
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlStr));
                // Copies the WebView's cookies for this URL, so the request DownloadManager makes
                // carries the same session as the page.
                String cookie = CookieManager.getInstance().getCookie(urlStr);
                if (cookie != null) {
                    request.addRequestHeader("Cookie", cookie);
                }
                if (userAgent != null) {
                    request.addRequestHeader("User-Agent", userAgent);
                }
                request.setMimeType(mimeType);
                // The system notification stays visible during the download and remains after it
                // finishes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saves under the public Downloads folder with the sanitised name, overwriting
                // nothing the caller chose.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, safeName);
                DownloadManager downloadManager = (DownloadManager) mainActivity.getSystemService("download");
                // If the download service is unavailable, nothing is queued and no toast appears.
                if (downloadManager != null) {
                    downloadManager.enqueue(request);
                    mainActivity.showToast("دانلود «" + safeName + "» آغاز شد");
                }
            } catch (Exception e) {
                // Catches parse, header and enqueue failures alike, such as a URL that is not HTTP
                // or HTTPS.
                Log.e("DemoApp", "شروع دانلود ناموفق بود: ".concat(urlStr), e);
                mainActivity.showToast("دانلود انجام نشد");
            }
        }
    }
}
