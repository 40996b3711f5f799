/*
 * Handles one permission per request. loadPermission either reports a permission already held to
 * the listener at once, or asks the system. The activity must pass its onRequestPermissionsResult
 * to this same instance, which then reports granted or declined. The listener has to be set before
 * loadPermission, or an immediate grant goes unreported.
 */
package com.utilities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for one runtime permission and reports the outcome to a listener. The screen forwards its
 * onRequestPermissionsResult here.
 */
public class PermissionManager {

    /**
     * Shared by getInstance and replaced whenever a different activity asks.
     */
    private static PermissionManager instance;
    private final Activity activity;
    private OnRequestPermissionListener listener;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * One shared manager per activity.
     */
    public static PermissionManager getInstance(Activity activity) {
        // Compared by identity; a new activity gets a fresh manager, so its listener must be set
        // again.
        if (instance == null || instance.activity != activity) {
            instance = new PermissionManager(activity);
        }
        return instance;
    }

    public void setOnRequestPermissionListener(OnRequestPermissionListener listener) {
        this.listener = listener;
    }

    /**
     * A permission already held is reported as granted at once; otherwise the user is asked.
     */
    public void loadPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onRequestGranted(requestCode, permission);
            }
        } else {
            // The answer goes to the activity's onRequestPermissionsResult, not here.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty arrays come back when the request is interrupted before the user answers; nothing
        // is reported then.
        if (listener == null || permissions.length == 0) {
            return;
        }
        // Only the first entry is checked because each request holds one permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onRequestGranted(requestCode, permissions[0]);
        } else {
            listener.onRequestDeclined(requestCode, permissions[0]);
        }
    }

    public interface OnRequestPermissionListener {
        void onRequestGranted(int requestCode, String permission);

        void onRequestDeclined(int requestCode, String permission);
    }
}
