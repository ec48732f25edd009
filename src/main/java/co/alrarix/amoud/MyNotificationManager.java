/*
 * Posts notifications on one channel, either as a plain text notification or as a big-picture
 * notification with an image fetched from a URL. Each method wraps the given intent in a
 * PendingIntent, builds the notification with NotificationCompat and, on Android O and later,
 * creates the channel before posting. Each kind uses its own fixed id, so a new notification of a
 * kind replaces the one before it.
 */
package co.alrarix.amoud;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyNotificationManager {

    /**
     * Each id is used both as the PendingIntent request code and as the notification id, which
     * keeps the two kinds apart while each kind holds at most one notification.
     */
    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;

    private Context mCtx;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;

    }

    //the method will show a big notification with an image
    //parameters are title for message title, message for message text, url of the big image and an intent that will open
    //when you will tap on the notification
    public void showBigNotification(String title, String message, String url, Intent intent) {
        // FLAG_UPDATE_CURRENT lets a matching PendingIntent be reused with its extras replaced, so
        // the notification opens with the latest intent's data.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mCtx,
                ID_BIG_NOTIFICATION,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The message may contain HTML; the summary gets it as plain text, while setContentText
        // below gets the raw string.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // Downloads the image synchronously on the calling thread; if the download fails, the
        // picture passed is null.
        bigPictureStyle.bigPicture(getBitmapFromURL(url));

        NotificationCompat.Builder notificationBuilder;
        // Both methods post to this same channel id, so they share one channel setting on Android
        // O and later.
        String CHANNEL_ID = "ink_user_ch1";

        notificationBuilder = new NotificationCompat.Builder(mCtx, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setContentText(message);


        Notification notification;
        notification = notificationBuilder.build();
        // Also sets FLAG_AUTO_CANCEL directly on the built notification, so a tap dismisses it.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O, so the channel is created before
            // notify; its visible name is the current title.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH));
        }

        notificationManager.notify(ID_BIG_NOTIFICATION, notification);
    }


    //the method will show a small notification
    //parameters are title for message title, message for message text and an intent that will open
    //when you will tap on the notification


    public void showSmallNotification(String title, String message, Intent intent) {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mCtx,
                ID_SMALL_NOTIFICATION,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        NotificationCompat.Builder notificationBuilder;
        String CHANNEL_ID = "ink_user_ch1";

        // Same builder chain as the big notification, but with no style, no large icon and the
        // current time as the timestamp.
        notificationBuilder = new NotificationCompat.Builder(mCtx, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(message);

        Notification notification = notificationBuilder.build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created again on each call, with the current title as its name.
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH));
        }

        mNotificationManager.notify(ID_SMALL_NOTIFICATION, notification);
    }

    //The method will return Bitmap from an image URL
    private Bitmap getBitmapFromURL(String strURL) {
        // A malformed URL throws MalformedURLException, an IOException, so it ends in the same
        // null return as a failed connection.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream first, then the finally block disconnects, even
            // when decoding throws.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
