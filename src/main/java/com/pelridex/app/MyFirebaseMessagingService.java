/*
 * Turns incoming FCM messages into notifications that reopen the app, and keeps the latest
 * registration token. onMessageReceived takes the title, body and tag from the notification part
 * first and fills any gaps from the data map, where the link is read. It then builds a
 * high-priority notification whose tap intent opens MainActivity with the link as extras.
 * onNewToken saves the token in shared preferences. When MainActivity.instance still holds an
 * activity, it also stores the token there and posts a UI-thread sync.
 */
package com.pelridex.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.ref.Reference;
import java.util.Map;

import androidx.core.app.NotificationCompat;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "DemoAppFCM";

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.d(TAG, "پیام جدید FCM دریافت شد: " + message.getMessageId());
        String title = "اپ نمونه";
        String body = "";
        String link = null;
        String tag = null;
        if (message.getNotification() != null) {
            RemoteMessage.Notification notification = message.getNotification();
            // A blank notification title keeps the default title, which lets a data title replace
            // it below.
            if (notification.getTitle() != null && !notification.getTitle().trim().isEmpty()) {
                title = notification.getTitle();
            }
            if (notification.getBody() != null) {
                body = notification.getBody();
            }
            if (notification.getTag() != null) {
                tag = notification.getTag();
            }
        }
        Map<String, String> data = message.getData();
        if (data != null && !data.isEmpty()) {
            // A data title is used only while the title is still the default or blank, so a title
            // sent in the notification part wins.
            if (data.containsKey("title") && (title.equals("اپ نمونه") || title.trim().isEmpty())) {
                title = data.get("title");
            }
            if (data.containsKey("body") && body.trim().isEmpty()) {
                body = data.get("body");
            }
            // When both keys are present, url takes precedence over link.
            if (data.containsKey("url")) {
                link = data.get("url");
            } else if (data.containsKey("link")) {
                link = data.get("link");
            }
            // A tag from the notification part is never overridden by one in the data map.
            if (data.containsKey("tag") && tag == null) {
                tag = data.get("tag");
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, a MainActivity already on top of the task
        // receives the intent through onNewIntent rather than being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A blank link adds no extras, so the tap just opens the activity.
        if (link != null && !link.trim().isEmpty()) {
            intent.putExtra("url", link);
            intent.putExtra("link", link);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent. FLAG_IMMUTABLE is
        // added from API 23.
        int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code is the current time in milliseconds modulo 100000, between 0 and 99999.
        // Messages therefore usually get separate pending intents and do not overwrite each
        // other's link extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() % 100000L), intent, flags);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setAutoCancel(true);
        builder.setColor(Color.parseColor("#2563eb"));
        builder.setSound(defaultUri);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        // A body longer than 45 characters gets the expandable big-text style; shorter ones fit
        // the single content line.
        if (body != null && body.length() > 45) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(body);
            builder.setStyle(style);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        if (notificationManager != null) {
            // With a tag, the id is the tag's hash, so a later message with the same tag replaces
            // the earlier notification. Without a tag, the time-based id usually produces a new
            // one.
            int notificationId = tag != null ? tag.hashCode() : (int) (System.currentTimeMillis() % 100000L);
            Notification built = builder.build();
            notificationManager.notify(tag, notificationId, built);
        }
    }

    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "توکن جدید FCM دریافت شد");
        // Saved before the activity check, so the token persists when no activity is running and
        // even when it is blank.
        getSharedPreferences("com.pelridex.app_preferences", MODE_PRIVATE).edit().putString("fcm_token", token).apply();
        Reference<MainActivity> reference = MainActivity.instance;
        MainActivity mainActivity = reference != null ? reference.get() : null;
        // A missing activity or a null or blank token stops here, after the token has already been
        // saved.
        if (mainActivity == null || token == null || token.trim().isEmpty()) {
            return;
        }
        mainActivity.fcmToken = token;
        Log.i("DemoApp", "توکن جدید FCM جهت همگام\u200cسازی دریافت شد");
        // Kind 0 of ActivityMessageTask calls syncFcmToken on the UI thread.
        mainActivity.runOnUiThread(new ActivityMessageTask(mainActivity, token, 0));
    }
}
