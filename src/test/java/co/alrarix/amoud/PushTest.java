/*
 * Drives the Firebase messaging service and the app's notification manager under Robolectric, then
 * reads what reaches the shadow notification manager. Each test runs after
 * AppTestSupport.backend() is called. The first test sends a data payload whose "notification"
 * entry is a JSON string; it checks that exactly one notification is posted and that its content
 * intent opens SplashActivity with the destination and the meta_data id copied into extras. The
 * other tests check that the big notification names a channel that exists, and that payloads
 * without that entry post nothing.
 */
package co.alrarix.amoud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import co.alrarix.amoud.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;
    private MyFireBaseMessagingService service;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        // The posted notifications are read from this shadow of the system notification manager.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // setupService builds the service and runs its creation, so onMessageReceived can be
        // called directly without any Firebase connection.
        service = Robolectric.setupService(MyFireBaseMessagingService.class);
    }

    @Test
    public void messageWithNotificationPostsOneThatOpensSplashAtItsDestination() {
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("notification",
                "{\"title\":\"پیشنهاد جدید\",\"message\":\"برای درخواست شما پیشنهاد آمد\",\"image\":\"\","
                        + "\"destination\":\"submission-details\",\"meta_data\":{\"id\":1012}}").build());
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("پیشنهاد جدید", notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is what a tap would start; meta_data.id 1012 from the payload must
        // arrive as the int extra meta_data_id, and the default -1 makes the check fail if it is
        // missing.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("submission-details", intent.getStringExtra("destination"));
        assertEquals(1012, intent.getIntExtra("meta_data_id", -1));
    }

    @Test
    public void bigNotificationIsPostedOnAChannel() {
        new MyNotificationManager(app).showBigNotification("هدیه", "متن", "", new Intent(app, SplashActivity.class));
        Notification notification = notifications.getNotification(MyNotificationManager.ID_BIG_NOTIFICATION);
        // A null channel would mean the notification names a channel that was never created, and
        // on API 26 and later such a notification is not shown.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void messageWithoutNotificationPostsNone() {
        // A data map holding only an unrelated key and an empty map are both sent; neither may
        // post anything.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "سلام").build());
        service.onMessageReceived(new RemoteMessage.Builder("app").build());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
