/*
 * Stateless static helpers used across screens: a network check, JSON sniffing of response text,
 * the device id, showing and hiding the keyboard, tinting a progress bar, turning a dropdown arrow
 * and reformatting server dates.
 */
package com.utilities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonUtility {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network (null) and a network that is not connected both give false.
        return info != null && info.isConnected();
    }

    /**
     * True for a JSON object or a JSON array.
     */
    public static boolean isJsonData(String text) {
        Object value = parse(text);
        return value instanceof JSONObject || value instanceof JSONArray;
    }

    public static boolean isJsonObject(String text) {
        return parse(text) instanceof JSONObject;
    }

    /**
     * nextValue reads only the first value: "{}" gives a JSONObject, "12" a number and "abc" a
     * String, so the callers check the type. Text after the first value is not checked, and both
     * null and unparsable text give null.
     */
    private static Object parse(String text) {
        try {
            return text == null ? null : new JSONTokener(text).nextValue();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // be hidden either way.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeyBoard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void updateProgressBarColor(Context context, ProgressBar progressBar, int colorResource) {
        Drawable drawable = progressBar.getIndeterminateDrawable();
        if (drawable != null) {
            // mutate() keeps the tint off other progress bars that share the same drawable state.
            drawable.mutate().setColorFilter(ContextCompat.getColor(context, colorResource), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Turns a dropdown arrow down (rotate) or back up.
     */
    public static void rotateDropdown(View v, boolean rotate) {
        // Each call starts from a fixed angle: true turns 0 to 180 degrees and false turns 180 to
        // 0, over 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation", rotate ? 0 : 180, rotate ? 180 : 0);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * The server's "yyyy-MM-dd HH:mm:ss" as a display date such as "17 Dec 2026". Text that is not
     * in that form comes back unchanged.
     */
    public static String getFormattedDate(String date) {
        try {
            // Parsed in English so the fixed pattern reads the same on any device, and shown in
            // the device locale; "2026-12-17 09:30:00" becomes "17 Dec 2026" on an English device.
            // A null date raises an exception that is caught, so null is returned.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }
}
