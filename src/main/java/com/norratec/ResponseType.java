/*
 * Result codes: negative values mark failures, and RestApiClient reports unusable replies as
 * SERVER_ERROR.
 */
package com.norratec;

public class ResponseType {

    public static final int SERVER_ERROR = -1;

    public static final int NETWORK_ERROR = -2;

    public static final int RESULT_SUCCESS = 0;

    public static final int SESSION_EXPIRE_ERROR = 11;
}
