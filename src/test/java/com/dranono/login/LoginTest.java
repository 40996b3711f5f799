/*
 * Drives the login screen and what follows it. It covers login by split cover number or by
 * passport number, empty and unknown input, the guest dashboard, saving a language choice, and the
 * help-line call with and without phone permission. A successful login stores the returned User
 * under "USER" and starts the dashboard, which storedUser and next read back.
 */
package com.dranono.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.application.MyApplication;
import com.dranono.base.MainActivity;
import com.dranono.dto.User;
import com.dranono_sathi.R;
import com.utilities.PreferenceUtility;
import com.utilities.viewes.CustomDropDownView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * A fresh login activity, created and fully set up before every test by openLogin.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Returns the User saved under "USER", or null when no login stored one, as the unknown-number
     * test asserts.
     */
    private User storedUser() {
        return (User) PreferenceUtility.getInstance(app).getObject("USER");
    }

    @Test
    public void coverNumberWithTheOtherPrefixLogsInAndOpensDashboard() throws Exception {
        View coverNumber = login.findViewById(R.id.et_cover_number);
        // A touch-down on the single cover-number field must reveal the split cover-number
        // container.
        coverNumber.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_cover_number_container).getVisibility());
        CustomDropDownView prefix = login.findViewById(R.id.dd_cover_number_1);
        prefix.performClick();
        // Picking item 0 of the prefix dropdown changes it from the default "WBF" that StartTest
        // sees to "WBR".
        prefix.onItemClick(null, null, 0, 0);
        assertEquals("WBR", prefix.getText().toString());
        ((TextView) login.findViewById(R.id.et_cover_number_2)).setText(" 54321 ");

        // The number part was typed with surrounding spaces, so a successful login here shows the
        // input is trimmed before lookup.
        click(login, R.id.btn_done);

        assertEquals("Salma Khatun", storedUser().name);
        MainActivity main = next(login);
        // With a stored user the dashboard tile reads pilgrim details; the guest test below sees
        // the registration title instead.
        assertEquals(login.getString(R.string.pilgrim_details), ((TextView) main.findViewById(R.id.tv_pilgrim_details)).getText().toString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void passportNumberLogsInWithTheDoneKey() throws Exception {
        TextView passport = login.findViewById(R.id.et_passport_number);
        passport.setText("P7654321");
        // The keyboard's done action submits the passport number just as the done button does.
        passport.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();

        assertEquals("Rahima Bibi", storedUser().name);
        assertEquals(MainActivity.class.getName(), nextIntent(login).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAskForANumberAndSendNothing() {
        click(login, R.id.btn_done);

        // With both fields empty, a dialog asks for one of the two numbers and no activity is
        // started.
        assertEquals(login.getString(R.string.enter_cover_number_or_passport_number), dialogMessage());
        assertNull(nextIntent(login));
    }

    @Test
    public void unknownNumberAsksToVerify() {
        ((TextView) login.findViewById(R.id.et_passport_number)).setText("X0000000");
        click(login, R.id.btn_done);

        // An unknown passport number shows the verify message and leaves no user stored.
        assertEquals(login.getString(R.string.verify_cover_number_passport_number), dialogMessage());
        assertNull(storedUser());
        assertNull(nextIntent(login));
    }

    @Test
    public void guestGetsASessionAndTheRegistrationTile() throws Exception {
        // Passing null opens the dashboard without a logged-in user, the guest path.
        MainActivity main = dashboard(null);

        // Even a guest must get a non-empty session id and the year from the server, plus a back
        // button in place of logout.
        assertFalse(MyApplication.sessionId.isEmpty());
        assertEquals("2027", MyApplication.year);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
        assertEquals("Registration for 2027", ((TextView) main.findViewById(R.id.tv_pilgrim_details)).getText().toString());
    }

    @Test
    public void languageChoiceIsSavedAndRestartsTheScreen() throws Exception {
        // Choosing Urdu saves "ur" under "LANGUAGE" and finishes the screen; the restarted login
        // shows Urdu text with the Urdu button checked.
        click(login, R.id.rb_urdu);

        assertEquals("ur", PreferenceUtility.getInstance(app).getString("LANGUAGE", "en"));
        assertTrue(login.isFinishing());
        LoginActivity restarted = next(login);
        assertEquals("لاگ ان", ((TextView) restarted.findViewById(R.id.btn_done)).getText().toString());
        assertEquals(R.id.rb_urdu, ((android.widget.RadioGroup) restarted.findViewById(R.id.rg_language)).getCheckedRadioButtonId());
    }

    @Test
    public void helpLineCallsOnlyWithPermission() {
        click(login, R.id.ll_phone_call);
        // Without permission, the first tap only requests CALL_PHONE; the nextIntent call after it
        // clears any intent started so far, so the later null check sees only what the denial
        // starts.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        nextIntent(login);

        // A denied result for request code 1000 must show the permission toast and place no call.
        login.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(login.getString(R.string.call_permission_required), ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent(login));

        // Once CALL_PHONE is granted, the same tap places an ACTION_CALL to the help-line number
        // as a tel URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(login, R.id.ll_phone_call);
        Intent call = nextIntent(login);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: 1800 555 0100", call.getDataString());
    }
}
