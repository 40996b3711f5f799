package com.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens, optionally finishing the caller or clearing the task first.
 */
public class ActivityController {

    public static void startActivity(Activity activity, Class<?> target, boolean finish) {
        startActivity(activity, target, finish, false);
    }

    /**
     * With clearTask the new screen starts a fresh task, so back does not return to older screens.
     */
    public static void startActivity(Activity activity, Class<?> target, boolean finish, boolean clearTask) {
        Intent intent = new Intent(activity, target);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        start(activity, intent, finish);
    }

    public static void startActivity(Activity activity, Class<?> target, Bundle extras, boolean finish) {
        Intent intent = new Intent(activity, target);
        intent.putExtras(extras);
        start(activity, intent, finish);
    }

    private static void start(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
