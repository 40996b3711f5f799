package com.utilities.dialogs;

/**
 * onFinish for the positive choice (OK, retry, yes), onCancel for the negative one.
 */
public interface AlertDialogCallBack {
    void onFinish();

    void onCancel();
}
