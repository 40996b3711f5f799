/*
 * Handles an incoming GCM message. It parses the message's "response" payload as JSON into a
 * Notification and appends it to the list saved under NOTIFICATION. It then broadcasts
 * receive_notification and posts a system notification showing the title; tapping it opens
 * SplashActivity in a fresh task.
 */
package com.utilities.pushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.dranono.dto.Notification;
import com.dranono.splash.SplashActivity;
import com.dranono_sathi.R;
import com.utilities.PreferenceUtility;

import java.util.ArrayList;

public class MyGcmListenerService extends GcmListenerService
{

    @Override
    public void onMessageReceived(String from, Bundle data)
    {
        super.onMessageReceived(from, data);

        Log.d("From:", from);
        Log.d("data:", data.toString());

        Notification notification = new Gson().fromJson(data.getString("response", ""), Notification.class);
        PreferenceUtility preferenceUtility = PreferenceUtility.getInstance(this);
        // The whole list is read, extended and saved back. When nothing is stored yet, a new list
        // is started, so the first message yields a one-element list.
        ArrayList<Notification> notifications = (ArrayList<Notification>) preferenceUtility.getObject("NOTIFICATION");
        if(notifications == null)
            notifications = new ArrayList<>();
        notifications.add(notification);
        preferenceUtility.saveObject("NOTIFICATION", notifications);

        sendBroadcast(new Intent("receive_notification"));

        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, which is updated in place rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 (O). Creating a channel that already exists with this id
        // does not add a second one, so calling this for every message is harmless.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(PRIMARY_CHANNEL_ID, "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
            mNotifyManager.createNotificationChannel(chan);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, PRIMARY_CHANNEL_ID);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher, 0)
                .setColor(0)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setTicker(getString(R.string.app_name))
                .setContentText(notification.title) /*Set the notification message*/
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.title))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setDefaults(android.app.Notification.DEFAULT_ALL);

        // The id is the current time in milliseconds cast to int. Messages posted in different
        // milliseconds therefore get different ids and stack instead of replacing each other.
        mNotifyManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }
    
    private final static String PRIMARY_CHANNEL_ID = "hajj";

}
