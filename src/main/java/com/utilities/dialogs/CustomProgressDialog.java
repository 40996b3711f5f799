/*
 * A dialog with no title whose only content is a progress bar tinted app blue, shown on a
 * transparent window background so that only the spinner appears.
 */
package com.utilities.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.dranono_sathi.R;
import com.utilities.CommonUtility;

/**
 * A spinner on a clear background, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Activity activity) {
        super(activity);
        // A window feature can only be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(activity);
        CommonUtility.updateProgressBarColor(activity, progressBar, R.color.app_blue);
        setContentView(progressBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
