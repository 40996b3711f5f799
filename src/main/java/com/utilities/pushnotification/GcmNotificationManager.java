/*
 * Starts GCM registration and passes its outcome to a listener. init stores the Configuration in
 * preferences under GCM_CONFIGURATION and creates a MessageHandler. It then starts
 * RegistrationIntentService with a Messenger for that handler and the sender id. The service
 * replies with a Message whose arg1 tells success or failure. The handler and the listener are
 * both static, so every instance shares them and the most recent init or setter call wins.
 */
package com.utilities.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.utilities.PreferenceUtility;

public class GcmNotificationManager
{
    private final Context context;
    private Configuration configuration;
    private static MessageHandler messageHandler;
    private static GcmRegistrationListener gcmRegistrationListener;

    public GcmNotificationManager(Context context)
    {
        this.context = context;
    }

    /**
     * Must run before registerGcm, which reads both configuration and messageHandler. The stored
     * copy lets MyInstanceIDListenerService register again when the token is refreshed.
     */
    public void init(Configuration configuration)
    {
        this.configuration = configuration;
        PreferenceUtility.getInstance(context).saveObject("GCM_CONFIGURATION", configuration);
        messageHandler = new MessageHandler();
        registerGcm();
    }

    public void setGcmRegistrationListener(GcmRegistrationListener gcmRegistrationListener)
    {
        GcmNotificationManager.gcmRegistrationListener = gcmRegistrationListener;
    }

    private void registerGcm()
    {
        Messenger messenger = new Messenger(messageHandler);

        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.putExtra("messenger", messenger);
        intent.putExtra("sender_id", configuration.sender_id);
        context.startService(intent);
    }

    public static class MessageHandler extends Handler
    {
        public static final int GCM_REGISTRATION_SUCCESS = 0;
        public static final int GCM_REGISTRATION_FAILURE = 1;

        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            // The codes come from RegistrationIntentService. Any other arg1 is ignored, and an
            // outcome that arrives while no listener is set is dropped.
            switch (message.arg1)
            {
                case GCM_REGISTRATION_SUCCESS:
                    if (gcmRegistrationListener != null)
                        gcmRegistrationListener.onRegistrationSuccess(message.obj.toString());
                    break;

                case GCM_REGISTRATION_FAILURE:
                    if (gcmRegistrationListener != null)
                        gcmRegistrationListener.onRegistrationFailure();
                    break;
            }
        }
    }
}
