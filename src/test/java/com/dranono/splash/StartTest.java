/*
 * Starts the app from the splash screen with and without a stored user. It checks the device token
 * saved during registration, the silent login with a stored user, the retry and cancel choices in
 * the dialog after a failed registration, and that a saved language carries through to the login
 * screen.
 */
package com.dranono.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono.dto.User;
import com.dranono.login.LoginActivity;
import com.dranono_sathi.R;
import com.utilities.PreferenceUtility;
import com.utilities.viewes.CustomDropDownView;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void withoutStoredUserRegistersAndOpensLogin() throws Exception {
        Activity splash = startApp(null);

        String token = PreferenceUtility.getInstance(app).getString("DEVICE_TOKEN", "");
        // The saved device token ends with ":GCM:" followed by the google_app_id resource.
        assertTrue(token.endsWith(":GCM:" + app.getString(R.string.google_app_id)));
        assertTrue(splash.isFinishing());
        LoginActivity login = next(splash);
        // A fresh login defaults to the "WBF" prefix, shows the passport field, and offers three
        // languages with English checked.
        assertEquals("WBF", ((CustomDropDownView) login.findViewById(R.id.dd_cover_number_1)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_passport_number).getVisibility());
        assertEquals(3, ((android.widget.RadioGroup) login.findViewById(R.id.rg_language)).getChildCount());
        assertEquals(R.id.rb_english, ((android.widget.RadioGroup) login.findViewById(R.id.rg_language)).getCheckedRadioButtonId());
    }

    @Test
    public void withStoredUserLogsInSilentlyAndOpensMain() throws Exception {
        // The stored user holds only a passport number; a silent login replaces it with the
        // server's full user and registers the device token for user id "1".
        User user = new User();
        user.passportNumber = "P1234567";
        PreferenceUtility.getInstance(app).saveObject("USER", user);

        Activity splash = startApp(null);

        assertEquals(MainActivity.class.getName(), nextIntent(splash).getComponent().getClassName());
        String token = PreferenceUtility.getInstance(app).getString("DEVICE_TOKEN", "");
        assertEquals(token, server.deviceToken("1"));
        assertEquals("Abdul Karim", ((User) PreferenceUtility.getInstance(app).getObject("USER")).name);
    }

    @Test
    public void failedRegistrationOffersRetryAndCancel() throws Exception {
        // Starting with "" leads to a failure dialog whose message must not be null.
        Activity splash = startApp("");
        assertNotNull(dialogMessage());

        // Choosing retry runs registration again, and after 1000 ms of simulated time the login
        // screen starts.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        runRegistration(null);
        passTime(1000);
        assertEquals(LoginActivity.class.getName(), nextIntent(splash).getComponent().getClassName());

        Activity second = startApp("");
        // Choosing cancel on the failure dialog finishes the splash screen.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(second.isFinishing());
    }

    @Test
    public void savedLanguageIsApplied() throws Exception {
        // With "bn" saved, the login screen shows Bengali text and the Bengali button is checked.
        PreferenceUtility.getInstance(app).saveString("LANGUAGE", "bn");
        LoginActivity login = next(startApp(null));
        assertEquals("লগইন", ((android.widget.TextView) login.findViewById(R.id.btn_done)).getText().toString());
        assertEquals(R.id.rb_bengali, ((android.widget.RadioGroup) login.findViewById(R.id.rg_language)).getCheckedRadioButtonId());
    }
}
