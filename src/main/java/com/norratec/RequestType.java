/*
 * Integer identifiers for the app's request kinds, numbered 1 to 17 with no gaps or repeats, so
 * each kind has its own code. They are plain constants: nothing here ties a value to an endpoint
 * or to the method name a request caller returns.
 */
package com.norratec;

public class RequestType {
    public static final int LOGIN_REQUEST = 1;
    public static final int AUTO_LOGIN_REQUEST = 2;
    public static final int GET_ARRANGEMENT_LIST = 3;
    public static final int GET_GUIDE_LIST = 4;
    public static final int GET_NOTICE_LIST = 5;
    public static final int GET_GALLERY_ITEMS = 6;
    public static final int GET_NOTIFICATION_LIST = 7;
    public static final int SUBMIT_QUERY = 8;
    public static final int GET_QUERIES = 9;
    public static final int LOGOUT_REQUEST = 10;
    public static final int GET_FAQ_REQUEST = 11;
    public static final int GET_PRESET_QUERIES_REQUEST = 12;
    public static final int GET_PROFILE_REQUEST = 13;
    public static final int GET_RITUALS = 14;
    public static final int IMPORTANT_CONTACT_REQUEST = 15;
    public static final int GUEST_LOGIN_REQUEST  = 16;
    public static final int NEW_REGISTRATION_REQUEST = 17;
}
