/*
 * Callback for the outcome of a GCM token request, delivered through MessageHandler.
 */
package com.utilities.pushnotification;

public interface GcmRegistrationListener
{
    void onRegistrationSuccess(String token);
    void onRegistrationFailure();
}
