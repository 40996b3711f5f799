/*
 * Fetches a GCM registration token on IntentService's worker thread and reports it through the
 * Messenger passed in the intent. The reply is a Message whose arg1 is MessageHandler's success or
 * failure code and whose obj is the token or an empty string.
 */
package com.utilities.pushnotification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService
{
    private static Messenger messenger;

    public RegistrationIntentService()
    {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            String senderId = intent.getStringExtra("sender_id");
            // This field is overwritten for each intent. Intents are handled one at a time, so
            // sendMessage uses the messenger of the intent being processed.
            messenger = intent.getParcelableExtra("messenger");

            InstanceID instanceID = InstanceID.getInstance(this);
            // A blocking network call. When it throws, the catch below reports
            // GCM_REGISTRATION_FAILURE.
            String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            if(token != null)
                sendMessage(GcmNotificationManager.MessageHandler.GCM_REGISTRATION_SUCCESS, token);
            else
                sendMessage(GcmNotificationManager.MessageHandler.GCM_REGISTRATION_FAILURE, "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sendMessage(GcmNotificationManager.MessageHandler.GCM_REGISTRATION_FAILURE, "");
        }

    }

    private void sendMessage(int code, String message)
    {
        try
        {
            Message msg = Message.obtain();
            msg.arg1 = code;
            msg.obj = message;

            messenger.send(msg);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }
}
