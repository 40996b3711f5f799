/*
 * Covers the login session: logout through its confirm dialog, and a stored session the server no
 * longer accepts. It also covers a refreshed device token reaching the server and login requests
 * that fail offline or get a reply that is not JSON. The stored user is read back from the USER
 * preference to check whether a session exists.
 */
package com.dranono.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.dto.User;
import com.dranono.login.LoginActivity;
import com.dranono_sathi.R;
import com.utilities.PreferenceUtility;
import com.utilities.pushnotification.MyInstanceIDListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SessionTest extends AppTest {

    private User storedUser() {
        return (User) PreferenceUtility.getInstance(app).getObject("USER");
    }

    @Test
    public void logoutAsksThenEndsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = dashboard("P1234567");
        String session = storedUser().sessionId;

        // The negative answer keeps the stored user. Confirming through tv_logout clears the user,
        // turns MUSIC_PLAYABLE off, and starts login with FLAG_ACTIVITY_CLEAR_TASK.
        click(main, R.id.btn_logout);
        assertEquals(main.getString(R.string.log_out_message), dialogMessage());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(storedUser());

        click(main, R.id.tv_logout);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(storedUser());
        assertFalse(PreferenceUtility.getInstance(app).getBoolean("MUSIC_PLAYABLE", true));
        Intent login = nextIntent(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // the stand-in no longer knows the session
        User old = new User();
        // Storing a user with only the logged-out session id makes MainActivity open as if logged
        // in. The next request is rejected, which shows the expiry dialog whose OK sends the app
        // to login.
        old.sessionId = session;
        PreferenceUtility.getInstance(app).saveObject("USER", old);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(again, R.id.ll_arrangement);
        assertEquals("Your session has been expired. Please login again to continue.", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextIntent(again).getComponent().getClassName());
    }

    @Test
    public void tokenRefreshPostsTheNewTokenToLogin() throws Exception {
        startApp(null);
        dashboard("P1234567");
        // Holds the token the server stored for key "1" after this login.
        String first = server.deviceToken("1");
        // Clearing the instance_id preferences and starting the listener service leads to a new
        // registration run. waitFor then gives the new token time to reach the server.
        app.getSharedPreferences("instance_id", Context.MODE_PRIVATE).edit().clear().commit();

        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        runRegistration(null);
        waitFor(() -> !first.equals(server.deviceToken("1")));

        assertNotEquals(first, server.deviceToken("1"));
        assertEquals(PreferenceUtility.getInstance(app).getString("DEVICE_TOKEN", ""), first);
    }

    @Test
    public void offlineFormRequestShowsNoInternet() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no active network, submitting the form shows the no-internet dialog and stores no
        // user.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ((TextView) login.findViewById(R.id.et_passport_number)).setText("P1234567");
        click(login, R.id.btn_done);

        assertEquals(login.getString(R.string.no_internet_connection_desc), dialogMessage());
        assertNull(storedUser());
    }

    @Test
    public void replyThatIsNotJsonOffersRetryWhichResends() throws Exception {
        String api = PreferenceUtility.getInstance(app).getString("SERVER_URL", "");
        // Under /images/ the login reply is not JSON, so the server error dialog appears. After
        // the URL is restored, its positive button resends the request and the login completes.
        PreferenceUtility.getInstance(app).saveString("SERVER_URL", api.replace("/api/", "/images/"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_passport_number)).setText("P1234567");
        click(login, R.id.btn_done);
        assertEquals(login.getString(R.string.server_error_message), dialogMessage());

        PreferenceUtility.getInstance(app).saveString("SERVER_URL", api);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Abdul Karim", storedUser().name);
    }
}
