/*
 * Opens the pilgrim-details screen for a passport-number user and checks the profile, training,
 * vaccination and co-pilgrim lists. Tapping a co-pilgrim row loads that person's profile in place.
 * The flight links must open the browser, and the call button dials whoever's profile is shown
 * once CALL_PHONE is granted.
 */
package com.dranono.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono_sathi.R;

import org.junit.Test;

public class ProfileTest extends AppTest {

    /**
     * Each test sets this from dashboard before calling text, which reads from it.
     */
    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePilgrimAndATappedCoPilgrim() throws Exception {
        main = dashboard("P1234567");
        click(main, R.id.ll_pilgrim_details);

        assertEquals("Abdul Karim", text(R.id.tv_name));
        assertEquals("WBF-12345", text(R.id.tv_cover_number));
        assertEquals("Male", text(R.id.tv_gender));
        assertEquals("SV 3051", text(R.id.tv_flight_number));
        assertEquals("Saudia Airlines", text(R.id.tv_flight_carrier));
        RecyclerView training = main.findViewById(R.id.rv_training);
        assertEquals(2, training.getAdapter().getItemCount());
        // Training rows are numbered from one with a trailing dot, so row index 1 shows "2.".
        assertEquals("2.", ((TextView) item(training, 1).findViewById(R.id.tv_number)).getText().toString());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_vaccination)).getAdapter().getItemCount());
        RecyclerView coPilgrims = main.findViewById(R.id.rv_co_pilgrim);
        assertEquals(View.VISIBLE, coPilgrims.getVisibility());
        View rahima = item(coPilgrims, 0);
        assertEquals("Rahima Bibi", ((TextView) rahima.findViewById(R.id.tv_name)).getText().toString());

        // A down and an up event 50 ms apart at the centre of the first co-pilgrim row, sent to
        // the RecyclerView, make up a tap on that row.
        float x = rahima.getLeft() + rahima.getWidth() / 2f, y = rahima.getTop() + rahima.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        coPilgrims.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        coPilgrims.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();

        // The second getprofile request carries user_id "2", and the screen then shows the tapped
        // co-pilgrim in place of the user.
        assertEquals("2", server.calls("getprofile").get(1).get("user_id"));
        assertEquals("Rahima Bibi", text(R.id.tv_name));
        assertEquals("Female", text(R.id.tv_gender));
        // With no flight schedule, the field shows the pending text in red.
        assertEquals("Yet to be finalised", text(R.id.tv_flight_schedule));
        assertEquals(ContextCompat.getColor(main, R.color.red), ((TextView) main.findViewById(R.id.tv_flight_schedule)).getCurrentTextColor());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.btn_call);
        // The call button dials the profile now shown, the co-pilgrim's number, and its tel URI
        // has no space after the scheme, unlike the login help-line.
        assertEquals("tel:9830054321", nextIntent(main).getDataString());
    }

    @Test
    public void linksOpenTheBrowserAndCallDialsTheUser() throws Exception {
        main = dashboard("P1234567");
        click(main, R.id.ll_pilgrim_details);

        // Both the flight status link and the booking status button start ACTION_VIEW intents for
        // the browser.
        click(main, R.id.tv_flight_status);
        Intent link = nextIntent(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.hajcommittee.gov.in/", link.getDataString());
        click(main, R.id.btn_flight_booking_status);
        assertEquals(Intent.ACTION_VIEW, nextIntent(main).getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.btn_call);
        Intent call = nextIntent(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // On the user's own profile, the call dials the user's own number.
        assertEquals("tel:9830012345", call.getDataString());
    }
}
