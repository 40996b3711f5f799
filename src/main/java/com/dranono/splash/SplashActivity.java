/*
 * Shows the splash layout, applies the saved language, and after three seconds registers for push
 * notifications. On success it saves the token and, one second later, opens the login screen if no
 * user is saved. Otherwise it sends a login request carrying the device id, saved token and
 * passport number, then opens the main screen without waiting for the reply. On failure a dialog
 * offers retry, which registers again, or cancel, which closes the activity.
 */
package com.dranono.splash;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.dranono.base.MainActivity;
import com.dranono.dto.User;
import com.dranono.login.LoginActivity;
import com.dranono_sathi.R;
import com.utilities.ActivityController;
import com.utilities.CommonUtility;
import com.utilities.PreferenceUtility;
import com.utilities.dialogs.AlertDialogCallBack;
import com.utilities.dialogs.DialogUtility;
import com.utilities.pushnotification.Configuration;
import com.utilities.pushnotification.GcmNotificationManager;
import com.utilities.pushnotification.GcmRegistrationListener;
import com.norratec.RequestType;
import com.norratec.RestServiceHandler;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity implements GcmRegistrationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        setLocale();
        // Waits 3000 ms before registering, so the splash screen stays visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                registerGCM();
            }
        }, 3000);
    }

    /**
     * registers GCM
     */
    private void registerGCM() {
        // A new manager is built on every call, including each retry.
        GcmNotificationManager gcmNotificationManager = new GcmNotificationManager(getApplicationContext());
        Configuration config = new Configuration();
        // The sender id is read from the google_app_id string resource.
        config.sender_id = getString(R.string.google_app_id);
        gcmNotificationManager.init(config);
        gcmNotificationManager.setGcmRegistrationListener(this);
    }

    @Override
    public void onRegistrationSuccess(String token) {
        // A null token is not saved, so any earlier saved token stays, but navigation still goes
        // ahead.
        if(token!=null)
            PreferenceUtility.getInstance(this).saveString("DEVICE_TOKEN", token);
        gotoNext();
    }

    @Override
    public void onRegistrationFailure() {
        DialogUtility.showMessageRetryCancelWithCallBack(this, "Some problem has been encountered. Press retry to try again or cancel to dismiss", new AlertDialogCallBack() {
            @Override
            public void onFinish() {
                // Retry runs the whole registration again, and its result reaches the same two
                // callbacks.
                registerGCM();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * starts next activity
     */
    private void gotoNext() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing "USER" entry is read as not logged in.
                User user = (User) PreferenceUtility.getInstance(SplashActivity.this).getObject("USER");
                if (user == null)
                    ActivityController.startActivity(SplashActivity.this, LoginActivity.class, true);
                else {
                    // If no token was ever saved, the token value is an empty string. The request
                    // is only started here, and navigation does not depend on its result.
                    new RestServiceHandler(SplashActivity.this, new String[]{"device_id", "device_type", "device_token", "field_name", "field_value"}, new Object[]{CommonUtility.getDeviceId(SplashActivity.this), "a", PreferenceUtility.getInstance(SplashActivity.this).getString("DEVICE_TOKEN", ""), "passport_no", user.passportNumber},"",false,RequestType.LOGIN_REQUEST);
                    ActivityController.startActivity(SplashActivity.this, MainActivity.class, true);
                }
            }
        }, 1000);
    }

    /**
     * Sets locale
     */
    public void setLocale() {
        // Defaults to "en" when no language has been saved.
        String lang = PreferenceUtility.getInstance(this).getString("LANGUAGE", "en");
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = locale;
        // Later string lookups through these resources use the saved language.
        res.updateConfiguration(conf, dm);
    }
}
