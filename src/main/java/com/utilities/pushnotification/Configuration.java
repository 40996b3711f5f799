/*
 * Holds the GCM sender id used to request a registration token.
 */
package com.utilities.pushnotification;

import java.io.Serializable;

public class Configuration implements Serializable
{
    public String sender_id;
}
