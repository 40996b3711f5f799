/*
 * Tests the dashboard after login. Each tile puts its fragment in fl_container and back restores
 * DashboardFragment, and the badge counts stored notifications. The rating link opens the store
 * page, and the music checkbox plays and stores its choice across pause and resume. The help line
 * call needs CALL_PHONE, and a missing user or session sends the app to login. Playback is read
 * from MusicPlayerManager's private mediaPlayer field.
 */
package com.dranono.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.arrangement.ArrangementFragment;
import com.dranono.base.MainActivity;
import com.dranono.contact.ImportantContactFragment;
import com.dranono.dto.Notification;
import com.dranono.faq.FaqFragment;
import com.dranono.gallary.GalleryFragment;
import com.dranono.guide.GuideFragment;
import com.dranono.login.LoginActivity;
import com.dranono.notice.NoticeFragment;
import com.dranono.notificaion.NotificationFragment;
import com.dranono.profile.ProfileFragment;
import com.dranono.query.PresetQueryFragment;
import com.dranono_sathi.R;
import com.utilities.MusicPlayerManager;
import com.utilities.PreferenceUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        MainActivity main = dashboard("P1234567");
        // Pairs each tile id with the fragment class it must show; gallery and rituals both expect
        // GalleryFragment.
        Object[][] tiles = {{R.id.ll_arrangement, ArrangementFragment.class}, {R.id.ll_pilgrim_details, ProfileFragment.class},
                {R.id.ll_important_contact, ImportantContactFragment.class}, {R.id.ll_gallery, GalleryFragment.class},
                {R.id.ll_rituals, GalleryFragment.class}, {R.id.ll_guide, GuideFragment.class}, {R.id.ll_notice, NoticeFragment.class},
                {R.id.ll_notification, NotificationFragment.class}, {R.id.ll_query, PresetQueryFragment.class}, {R.id.ll_faq, FaqFragment.class}};
        for (Object[] tile : tiles) {
            click(main, (Integer) tile[0]);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            assertEquals(tile[1], shown.getClass());
            // Back must restore DashboardFragment before the next tile is clicked, otherwise the
            // next lookup would see the wrong fragment.
            click(main, R.id.btn_back);
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof DashboardFragment);
        }
    }

    @Test
    public void badgeCountsStoredNotificationsAndRateOpensTheStore() throws Exception {
        // Two notifications stored before login must show "2" on the badge.
        PreferenceUtility.getInstance(app).saveObject("NOTIFICATION", new ArrayList<>(Arrays.asList(new Notification(), new Notification())));
        MainActivity main = dashboard("P1234567");
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_notification)).getText().toString());

        click(main, R.id.tv_rating);
        Intent store = nextIntent(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dranono_sathi", store.getDataString());
    }

    @Test
    public void musicBoxPlaysPausesAndIsRemembered() throws Exception {
        // the host's media player: every source plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        dashboard("P1234567");
        // A second MainActivity is built after login so the test holds its controller and can
        // drive pause and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(controller.get(), R.id.cb_music);
        assertTrue(PreferenceUtility.getInstance(app).getBoolean("MUSIC_PLAYABLE", false));
        assertTrue(player().isPlaying());

        // Pausing stops the player; resuming starts it again while MUSIC_PLAYABLE stays true.
        controller.pause();
        assertFalse(player().isPlaying());
        controller.resume();
        assertTrue(player().isPlaying());

        click(controller.get(), R.id.cb_music);
        assertFalse(PreferenceUtility.getInstance(app).getBoolean("MUSIC_PLAYABLE", true));
        assertFalse(player().isPlaying());
    }

    private MediaPlayer player() throws Exception {
        // The player is read straight from the singleton, since the screen shows its state only
        // through the checkbox.
        Field field = MusicPlayerManager.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(MusicPlayerManager.getInstance(app));
    }

    @Test
    public void helpLineCallsOnlyWithPermission() throws Exception {
        MainActivity main = dashboard("P1234567");
        click(main, R.id.ll_phone_call);
        // The first click asks for CALL_PHONE. nextIntent then discards any intent already
        // started, so the null check below sees only what the denial causes.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        nextIntent(main);
        // The callback gets a denial under request code 1000 and must show the toast without
        // starting a call.
        main.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.call_permission_required), ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent(main));

        // Once granted, the click starts ACTION_CALL with no request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.ll_phone_call);
        assertEquals(Intent.ACTION_CALL, nextIntent(main).getAction());
    }

    @Test
    public void withoutUserOrSessionSendsToLogin() {
        // No user is stored here and setup cleared the static sessionId, so MainActivity starts
        // login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(LoginActivity.class.getName(), nextIntent(main).getComponent().getClassName());
    }
}
