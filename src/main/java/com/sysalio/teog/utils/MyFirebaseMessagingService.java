/*
 * Turns each incoming Firebase Cloud Messaging data payload into a custom notification that opens
 * MainActivity for one school. onMessageReceived picks the body key by device language, parses the
 * timestamp and passes everything to showNotification. showNotification downloads the photo, fills
 * a RemoteViews layout and posts the result on one channel. The download runs inside the message
 * callback, so the notification appears only after the download finishes or fails.
 */
package com.sysalio.teog.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sysalio.teog.MainActivity;
import com.sysalio.teog.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Decodes the whole response into a Bitmap. It returns null on IOException, and decodeStream
     * returns null when the bytes are not an image. The stream and connection are closed in
     * finally whether or not decoding succeeds.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
            return null;
        }
    }







    private void showNotification(String title, String text, String schoolId,String photoUrl,long timestamp) {

        Crashlytics.log(Log.VERBOSE,"MyFirebaseMsgService","title: " + title);

        Intent intent = new Intent(this, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // MainActivity receives the school id under the extra key okulid.
        intent.putExtra("okulid",schoolId);

        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        // The id is currentTimeMillis modulo Integer.MAX_VALUE, which always fits in an int.
        // Because the id changes every millisecond, a new notification does not replace earlier
        // ones, and as the request code it gives each one its own PendingIntent and school.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);


        Bitmap logo = downloadBitmap(photoUrl);

        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.custom_notification);
        // logo may be null when the download failed.
        notificationLayout.setImageViewBitmap(R.id.image,logo);
        notificationLayout.setTextViewText(R.id.title,title);
        notificationLayout.setTextViewText(R.id.text,text);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // The channel id set below decides where the notification goes on Android 8 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_name);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContent(notificationLayout);

        notificationBuilder.setAutoCancel(true)  //true ise bildirime tıklayınca kaybolur, false kalıcı olur.
                .setSound(defaultSoundUri)
                .setChannelId("teog_2018_channel")
                .setContentIntent(pendingIntent);


        //Send the notification:
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later the channel must exist before notify. Creating it again on each
        // message with the same id still leaves one channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new android.app.NotificationChannel("teog_2018_channel", "TEOG", NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(notificationId, notificationBuilder.build());

    }




    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        super.onMessageReceived(remoteMessage);
        Crashlytics.log(Log.VERBOSE,"MyFirebaseMsgService","From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Crashlytics.log(Log.VERBOSE,"MyFirebaseMsgService","Message data payload: " + remoteMessage.getData());
        }

        // Turkish devices take the body from the text key and all others from the en key; title,
        // okulid and photoUrl are the same for both.
        if (Locale.getDefault().getLanguage().equals("tr")){

            long timeStamp;

            try{
                // A missing timestamp gives parseLong a null, which throws NumberFormatException
                // and so falls back to 0 like a malformed value.
                timeStamp = Long.parseLong(remoteMessage.getData().get("timestamp"));
            }catch (NumberFormatException e){
                timeStamp = 0;
                e.printStackTrace();
            }

            showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("text"),remoteMessage.getData().get("okulid"),remoteMessage.getData().get("photoUrl"),timeStamp);

        }  else {
            long timeStamp;

            try{
                timeStamp = Long.parseLong(remoteMessage.getData().get("timestamp"));
            }catch (NumberFormatException e){
                timeStamp = 0;
                e.printStackTrace();
            }

            showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("en"),remoteMessage.getData().get("okulid"),remoteMessage.getData().get("photoUrl"),timeStamp);

        }

    }


    @Override
    public void onNewToken(String s) {
        // Only logs the new registration token; nothing here stores or sends it.
        Log.e("NEW_TOKEN",s);
    }



}
