/*
 * Checks the notification list against a stored, not-yet-viewed notification. That notification is
 * highlighted and expanded, and opening the list clears it from preferences. Image taps start the
 * viewer, and a row rebind keeps one image. Paging continues after a failed load-more, and a
 * pull-to-refresh reloads from the start.
 */
package com.dranono.notificaion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono.dto.Notification;
import com.dranono.gallary.ImageViewerActivity;
import com.dranono_sathi.R;
import com.utilities.PreferenceUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class NotificationTest extends AppTest {

    @Test
    public void pushedNotificationsShowUnviewedAndPagesFollow() throws Exception {
        // A notification with id 2 saved under "NOTIFICATION" before the dashboard opens stands
        // for a pushed message the user has not yet viewed.
        Notification pushed = new Notification();
        pushed.id = 2;
        ArrayList<Notification> stored = new ArrayList<>();
        stored.add(pushed);
        PreferenceUtility.getInstance(app).saveObject("NOTIFICATION", stored);
        MainActivity main = dashboard("P1234567");

        click(main, R.id.ll_notification);
        RecyclerView list = main.findViewById(R.id.rv_notification);
        View unviewed = item(list, 1);
        // The row for that message, index 1, gets the app_blue background and starts expanded,
        // while row 2 stays collapsed.
        assertEquals(ContextCompat.getColor(app, R.color.app_blue), ((ColorDrawable) unviewed.getBackground()).getColor());
        assertEquals(View.VISIBLE, unviewed.findViewById(R.id.ell_notice).getVisibility());
        assertEquals(View.GONE, item(list, 2).findViewById(R.id.ell_notice).getVisibility());
        // Showing the list removes the stored entry, so each pushed message is marked unviewed
        // only until the list is first shown.
        assertNull(PreferenceUtility.getInstance(app).getObject("NOTIFICATION"));

        View withImage = item(list, 0);
        settle();
        ViewGroup images = withImage.findViewById(R.id.ll_notification);
        // Row 0 has one image; tapping it starts the viewer, and rebinding the row must still give
        // exactly one image child.
        click(images.getChildAt(0).findViewById(R.id.iv_guide));
        Intent viewer = nextIntent(main);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, childrenAfterRebinding(list, 0, R.id.ll_notification));

        failLoadMore(list);
        list.scrollToPosition(19);
        settle();
        // After the failed load-more and the scroll to 19, the adapter holds 23 items and index 20
        // is the 21st notification.
        assertEquals(23, list.getAdapter().getItemCount());
        assertEquals("Notification 21", ((TextView) item(list, 20).findViewById(R.id.tv_title)).getText().toString());

        // A pull-to-refresh asks for start "0" and drops the pages already loaded, leaving 20
        // items.
        pull((SwipeRefreshLayout) main.findViewById(R.id.srl_notification));
        List<Map<String, String>> calls = server.calls("getnotification");
        assertEquals("0", calls.get(calls.size() - 1).get("start"));
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
