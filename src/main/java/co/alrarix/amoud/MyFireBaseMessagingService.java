/*
 * Receives Firebase messages and turns those whose data carries a "notification" entry into a
 * local notification. The entry is a JSON string that is parsed into a private model. A tap on the
 * notification opens SplashActivity, which receives the destination and the meta-data id as
 * extras.
 */
package co.alrarix.amoud;

import android.content.Intent;
import android.util.Log;

import co.alrarix.amoud.activities.SplashActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFireBaseMessagingServ";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, " --- onMessageReceived ---");

        // Messages without a data payload are dropped, and so are data messages lacking a
        // "notification" key.
        if (remoteMessage.getData().isEmpty()) return;

        if (remoteMessage.getData().containsKey("notification")) {
            // notification
            handleModeNotification(remoteMessage.getData().get("notification"));

        }

    }


    @Override
    public void onNewToken(String s) {
        // The refreshed token is only logged here and is not sent anywhere.
        Log.e(TAG, "Refreshed token");
    }


    private void handleModeNotification(String data) {

        Log.e(TAG, "handleModeNotification: " + data);


        // Parse JSON and send notification
        try {
            // The JSON must hold "title", "message", "image", "destination" and a "meta_data"
            // object with an integer "id"; if any of them is missing, getString or getInt throws
            // and no notification is shown.
            JSONObject obj = new JSONObject(data);
            NotificationModel notificationModel = new NotificationModel(
                    obj.getString("title"),
                    obj.getString("message"),
                    obj.getString("image"),
                    obj.getString("destination"),
                    new NotificationModel.MetaData(obj.getJSONObject("meta_data").getInt("id"))
            );
            // The destination string and the meta-data id travel as intent extras named
            // "destination" and "meta_data_id", which the launched activity reads.
            Intent myIntent = new Intent(getApplicationContext(), SplashActivity.class);
            myIntent.putExtra("destination", notificationModel.destination);
            myIntent.putExtra("meta_data_id", notificationModel.meta_data.id);


            // show notification
            new MyNotificationManager(
                    MyFireBaseMessagingService.this.getApplicationContext()
            ).showSmallNotification(
                    notificationModel.title,
                    notificationModel.message,
                    myIntent);

        } catch (Exception e) {
            // Any parse or display failure is only printed, so a malformed payload fails silently.
            e.printStackTrace();
        }

    }


    /**
     * Plain holder for the parsed payload, with one nested type for the meta-data id.
     */
    private static class NotificationModel {
        String title;
        String message;
        String image;
        String destination;
        MetaData meta_data;

        public NotificationModel(String title, String message, String image, String destination, MetaData meta_data) {
            this.title = title;
            this.message = message;
            this.image = image;
            this.destination = destination;
            this.meta_data = meta_data;
        }

        private static class MetaData {
            int id;

            public MetaData(int id) {
                this.id = id;
            }
        }
    }
}
