/*
 * Wraps one private SharedPreferences file shared through a single instance. Strings and booleans
 * are stored directly; a Serializable object is written with Java serialization and stored as a
 * Base64 string under its key. Every write uses commit, so it is on disk before the method
 * returns.
 */
package com.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's settings store. Serializable objects (User, the notification list, the push
 * configuration) are kept as Base64 text of their serialized form.
 */
public class PreferenceUtility {

    private static final String PREFERENCE_NAME = "app_preferences";
    private static PreferenceUtility instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceUtility(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it first don't build two instances; it always keeps
     * the application context.
     */
    public static synchronized PreferenceUtility getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceUtility(context.getApplicationContext());
        }
        return instance;
    }

    public void saveString(String key, String value) {
        // commit blocks the calling thread until the write finishes.
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * A null object removes the key.
     */
    public void saveObject(String key, Serializable object) {
        if (object == null) {
            // After removal, getObject returns null for this key.
            preferences.edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the text on one line and must match the flags used when decoding. On
            // any failure the stack trace is printed and the earlier value stays.
            saveString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored object, or null when there is none or it can't be read.
     */
    public Object getObject(String key) {
        // Text that isn't Base64 of a serialized object, such as a value stored with saveString,
        // or a class that no longer matches the stored form, throws below and gives null.
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
