/*
 * Delivers a push message to the GCM listener service while the dashboard is open. It checks that
 * the message is stored under "NOTIFICATION", that the dashboard badge shows the count, and that
 * the posted notification shows the title and opens the splash screen.
 */
package com.utilities.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono.dto.Notification;
import com.dranono.splash.SplashActivity;
import com.dranono_sathi.R;
import com.utilities.PreferenceUtility;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushMessageTest extends AppTest {

    @Test
    public void messageIsStoredCountedOnTheBadgeAndNotified() throws Exception {
        MainActivity main = dashboard("P1234567");
        TextView badge = main.findViewById(R.id.tv_notification);
        // With no stored notifications the badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());

        Intent message = new Intent();
        message.putExtra("from", "100000000001");
        // The payload is a JSON string under "response" with an id, title and description; the
        // service is created and started with this intent.
        message.putExtra("response", "{\"id\":31,\"title\":\"Buses leave at 6\",\"description\":\"From the camp gate\"}");
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        settle();

        // The message is stored with id 31, and the badge on the open dashboard becomes visible
        // with the count "1".
        ArrayList<?> stored = (ArrayList<?>) PreferenceUtility.getInstance(app).getObject("NOTIFICATION");
        assertEquals(31, ((Notification) stored.get(0)).id);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification's content text is the message title, and its content intent
        // starts the splash screen.
        android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Buses leave at 6", shadowOf(posted).getContentText().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }
}
