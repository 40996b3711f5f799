/*
 * Base response listener: a failure shows its failure message in one OK dialog on the stored
 * activity, and a success does nothing unless a subclass overrides onSuccess.
 */
package com.norratec;

import android.app.Activity;

import com.utilities.dialogs.DialogUtility;

public class TaskManager implements IServerResponse {

    private final Activity activity;

    TaskManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int failureCode, String failureMessage, String errorMessage) {
        DialogUtility.showMessageWithOk(activity, failureMessage);
    }

    @Override
    public void onSuccess(int successCode, String successMessage, String response) {

    }
}
