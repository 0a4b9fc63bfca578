package com.rennelin.idopthree.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.rennelin.idopthree.AppTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PushMessageTest {
    private static Notification receive(Bundle bundle) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(bundle));
        List<Notification> posted = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Notification data(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("data", json);
        return receive(bundle);
    }

    private static Intent tapOpens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void dataMessageWithUrlOpensTheWebScreen() {
        Notification n = data("{\"createTime\":\"1700000000000\",\"pushTopic\":\"Rates\",\"pushContent\":\"EUR up\",\"url\":\"https://h5.test/rates\"}");
        assertEquals("IdOptThree", n.getChannelId());
        assertEquals("Rates", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("EUR up", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1700000000000L, n.when);
        Intent tap = tapOpens(n);
        assertEquals(MerIdWebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://h5.test/rates", tap.getStringExtra("url"));
        assertFalse(tap.getBooleanExtra("hasTitleBar", true));
    }

    @Test
    public void blankTopicBadTimeAndNoUrl() {
        long before = System.currentTimeMillis();
        Notification n = data("{\"createTime\":\"soon\",\"pushTopic\":\" \",\"pushContent\":\"hello\",\"url\":\"\"}");
        assertEquals("IdOptThree", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.when >= before);
        assertTrue(tapOpens(n).hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void notificationMessageUsesItsTitleBodyAndTime() {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Hello");
        bundle.putString("gcm.n.body", "Your trade closed");
        bundle.putString("gcm.n.event_time", "1700000000000");
        Notification n = receive(bundle);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your trade closed", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1700000000000L, n.when);
        assertTrue(tapOpens(n).hasCategory(Intent.CATEGORY_LAUNCHER));

        bundle.remove("gcm.n.title");
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        bundle.putString("topic", "rates");
        assertEquals("IdOptThree", receive(bundle).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void newTokenIsStored() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-new");
        assertEquals("fcm-new", new app.trade.task.WebJsBridge(org.robolectric.RuntimeEnvironment.getApplication()).takeFCMPushId());
    }
}
