/*
 * Drives the guide screen opened from the dashboard's guide tile. It checks that the group list
 * opens one group at a time, that a thumbnail tap starts the image viewer with the tapped index
 * and the group's images, that paging keeps the saved language, and that a retry after a failed
 * first load shows the list. Each test opens the dashboard for a passport-number user, works the
 * views, then reads the requests the shared fake server recorded.
 */
package com.dranono.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono.gallary.ImageViewerActivity;
import com.dranono_sathi.R;
import com.utilities.PreferenceUtility;

import org.junit.Test;

public class GuideTest extends AppTest {

    /**
     * Reads a row's title label as a plain string; the cast requires tv_title to be a TextView
     * inside the given row.
     */
    private static String title(View group) {
        return ((TextView) group.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void groupsExpandOneAtATimeAndThumbnailsOpenTheViewer() throws Exception {
        MainActivity main = dashboard("P1234567");
        click(main, R.id.ll_guide);
        RecyclerView list = main.findViewById(R.id.rv_guide);
        View first = item(list, 0);
        View second = item(list, 1);
        settle();

        click(first.findViewById(R.id.ll_heading));
        ViewGroup thumbnails = first.findViewById(R.id.ll_guide);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ell_guide).getVisibility());
        assertEquals(2, thumbnails.getChildCount());
        // Opening the second group must collapse the first, so at most one group's expandable
        // section is visible at a time.
        click(second.findViewById(R.id.ll_heading));
        assertEquals(View.GONE, first.findViewById(R.id.ell_guide).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ell_guide).getVisibility());

        // Tapping the second thumbnail (child 1) should send "selected_index" 1 and both of the
        // group's image URLs, so the viewer can start on the tapped image.
        click(thumbnails.getChildAt(1).findViewById(R.id.iv_guide));
        Intent viewer = nextIntent(main);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("selected_index", -1));
        assertEquals(2, viewer.getStringArrayListExtra("image_url").size());
        // No language was saved before this test, so the first getguide request carries "en".
        assertEquals("en", server.calls("getguide").get(0).get("language"));
        // After row 1 is rebound the test still expects two thumbnail children, not more, so
        // binding a reused row must not pile up thumbnails.
        assertEquals(2, childrenAfterRebinding(list, 1, R.id.ll_guide));
    }

    @Test
    public void pagesWithoutSkippingAGroupInTheSavedLanguage() throws Exception {
        // Bengali is saved before the dashboard opens, so both the first page's titles and the
        // later page request use it.
        PreferenceUtility.getInstance(app).saveString("LANGUAGE", "bn");
        MainActivity main = dashboard("P1234567");
        click(main, R.id.ll_guide);
        RecyclerView list = main.findViewById(R.id.rv_guide);
        assertEquals("নির্দেশিকা 1", title(item(list, 0)));

        // A load-more is made to fail first; the scroll to position 19 must then still fetch the
        // next page, and index 20 holding the 21st group's title shows no group was skipped.
        failLoadMore(list);
        list.scrollToPosition(19);
        settle();
        assertEquals(22, list.getAdapter().getItemCount());
        assertEquals("Guide 21", title(item(list, 20)));
        // The second getguide call is the page request and must also carry the saved "bn".
        assertEquals("bn", server.calls("getguide").get(1).get("language"));
    }

    @Test
    public void retryAfterAFailedFirstLoadShowsTheListAndRefreshingEnds() throws Exception {
        MainActivity main = dashboard("P1234567");
        String api = PreferenceUtility.getInstance(app).getString("SERVER_URL", "");
        // Swapping the api path for the images path makes the first guide load fail; the real URL
        // is restored before the retry so only the retried load succeeds.
        PreferenceUtility.getInstance(app).saveString("SERVER_URL", api.replace("/api/", "/images/"));
        click(main, R.id.ll_guide);
        PreferenceUtility.getInstance(app).saveString("SERVER_URL", api);
        click(main, R.id.btn_retry);

        SwipeRefreshLayout refresh = main.findViewById(R.id.srl_guide);
        // After the retry the refresh layout must be visible, and a pull must end with refreshing
        // false.
        assertEquals(View.VISIBLE, refresh.getVisibility());
        pull(refresh);
        assertFalse(refresh.isRefreshing());
    }
}
