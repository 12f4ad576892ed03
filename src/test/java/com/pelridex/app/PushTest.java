/*
 * Feeds push messages and tokens to MyFirebaseMessagingService and checks the notifications it
 * shows and what reaches MainActivity's page.
 */
package com.pelridex.app;

import static com.pelridex.app.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

// Push messages become notifications that open their link, and the push token reaches the page.
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    MyFirebaseMessagingService service;
    ShadowNotificationManager notifications;

    @Before
    public void start() {
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        notifications = shadowOf((NotificationManager) service.getSystemService("notification"));
    }

    Notification receive(String title, String body, Map<String, String> data) {
        // Each message carries a notification part and a data map; the shown notification is then
        // looked up by tag.
        service.onMessageReceived(new RemoteMessage("m", new RemoteMessage.Notification(title, body, null), data));
        // The notification is posted with tag "t" and, as its id, the tag's hash code.
        return notifications.getNotification("t", "t".hashCode());
    }

    @Test
    public void messageShowsANotificationWhoseTapLoadsTheLink() {
        // Both "url" and "link" are set; the test expects the tap to open the "url" one.
        Notification shown = receive("Hi", "Body", Map.of("url", "http://127.0.0.1:8080/u", "link", "http://127.0.0.1:8080/l", "tag", "t"));
        assertEquals("Hi", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Starting the activity with the tap's intent follows its link, posted after the home page
        // load.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle(0);
        assertEquals("http://127.0.0.1:8080/u", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void dataTitleFillsOnlyABlankTitleAndATagReplacesTheEarlierNotification() {
        // A title of a single space counts as blank, so the data title takes its place.
        assertEquals("D", receive(" ", "", Map.of("title", "D", "body", "B", "tag", "t")).extras.getString(Notification.EXTRA_TITLE));
        // A non-blank title is kept, while the empty body is filled from the data.
        Notification shown = receive("N", "", Map.of("title", "D", "body", "B", "tag", "t"));
        assertEquals("N", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B", shown.extras.getString(Notification.EXTRA_TEXT));
        // The second message has the same tag and id, so it replaces the first instead of adding
        // one.
        assertEquals(1, notifications.size());
    }

    @Test
    public void tokenIsFetchedAtStartAndANewOneIsStoredAndReachesThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        assertNotNull(activity.fcmToken);
        // A new token is stored under fcm_token and also reaches the running activity's page.
        service.onNewToken("tok2");
        assertEquals("tok2", service.getSharedPreferences("com.pelridex.app_preferences", 0).getString("fcm_token", null));
        idle(0);
        assertEquals("window.onFcmToken&&window.onFcmToken('tok2')", shadowOf(activity.webView).getLastEvaluatedJavascript());
        new ActivityCallbacks(activity).onComplete(Tasks.forException(new Exception("offline")));
        // A failed token fetch leaves the stored token as it was.
        assertEquals("tok2", activity.fcmToken);
    }
}
