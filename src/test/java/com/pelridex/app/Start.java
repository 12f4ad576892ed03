package com.pelridex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The README's start: Robolectric, the app's host here, starts MainActivity; the page reports
// being drawn, as a browser would, and the example prints what the app shows.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("address loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        // Gone means the provider is cleared and splashHidden is set.
        System.out.println("splash gone: " + (activity.splashViewProvider == null && activity.splashHidden));
        // Robolectric draws nothing, so the first paint is reported by hand.
        shadowOf(activity.webView).getWebViewClient().onPageCommitVisible(activity.webView, activity.webView.getUrl());
        // idleFor moves only the looper's clock; the sleep lets wall-clock time pass too.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("page drawn, splash gone: " + (activity.splashViewProvider == null && activity.splashHidden));
    }
}
