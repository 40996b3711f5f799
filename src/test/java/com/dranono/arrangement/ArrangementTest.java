/*
 * Drives paging of the arrangement list against the local server. The first page holds 20 rows,
 * and a pull asks for the next page from start 20. Reaching the end shows a progress row while a
 * further page loads. Failures come from removing the network or pointing SERVER_URL at /images/
 * instead of /api/, and each test checks that a later attempt still loads. server.calls records
 * each getarrangement request with its parameters.
 */
package com.dranono.arrangement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono_sathi.R;
import com.google.gson.JsonArray;
import com.utilities.PreferenceUtility;

import org.junit.Test;

public class ArrangementTest extends AppTest {

    private RecyclerView open(MainActivity main) {
        click(main, R.id.ll_arrangement);
        return main.findViewById(R.id.rv_arrangements);
    }

    private int start(int call) {
        // Parses the start parameter of the zero-based call'th getarrangement request; for
        // example, start(1) is the second request.
        return Integer.parseInt(server.calls("getarrangement").get(call).get("start"));
    }

    @Test
    public void pagesByScrollAndRefreshUntilAnEmptyPage() throws Exception {
        MainActivity main = dashboard("P1234567");
        RecyclerView list = open(main);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Arrangement 1", ((TextView) item(list, 0).findViewById(R.id.tv_title)).getText().toString());

        pull((SwipeRefreshLayout) main.findViewById(R.id.srl_arrangements));
        // The pull sends start 20, the number of rows already shown, and the returned rows bring
        // the list to 25.
        assertEquals(20, start(1));
        assertEquals(25, list.getAdapter().getItemCount());

        failLoadMore(list);
        // Only the looper is idled, so reaching row 24 has added the progress row (26 items) while
        // its request still waits in the executor.
        list.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, list.getAdapter().getItemCount());
        assertEquals(R.id.pb_progress, ((android.view.ViewGroup) item(list, 25)).getChildAt(0).getId());
        settle();
        // That request starts at 25 and, with nothing returned, leaves 25 rows with the progress
        // row gone.
        assertEquals(25, start(2));
        assertEquals(25, list.getAdapter().getItemCount());

        // Once a page came back empty, scrolling away and back asks for nothing more: there are
        // three getarrangement calls in all.
        list.scrollToPosition(0);
        settle();
        list.scrollToPosition(24);
        settle();
        assertEquals(3, server.calls("getarrangement").size());
    }

    @Test
    public void loadMoreThatTheServerFailsCanBeRepeated() throws Exception {
        MainActivity main = dashboard("P1234567");
        RecyclerView list = open(main);
        String api = PreferenceUtility.getInstance(app).getString("SERVER_URL", "");
        // With requests sent under /images/, the load at row 19 fails and the list keeps its 20
        // rows.
        PreferenceUtility.getInstance(app).saveString("SERVER_URL", api.replace("/api/", "/images/"));
        list.scrollToPosition(19);
        settle();
        assertEquals(20, list.getAdapter().getItemCount());

        // Restoring the URL and reaching the end again repeats the load, which now adds 5 rows.
        PreferenceUtility.getInstance(app).saveString("SERVER_URL", api);
        list.scrollToPosition(0);
        settle();
        list.scrollToPosition(19);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyFirstPageShowsNoData() throws Exception {
        // Replaces the arrangement data with an empty array before login, so the very first page
        // is empty.
        serveData(data -> data.add("arrangement", new JsonArray()));
        MainActivity main = dashboard("P1234567");
        open(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void failedFirstLoadShowsAlertWhoseRetryLoadsAgain() throws Exception {
        MainActivity main = dashboard("P1234567");
        String api = PreferenceUtility.getInstance(app).getString("SERVER_URL", "");
        PreferenceUtility.getInstance(app).saveString("SERVER_URL", api.replace("/api/", "/images/"));
        RecyclerView list = open(main);
        assertEquals(main.getString(R.string.error), ((TextView) main.findViewById(R.id.alert_view).findViewById(R.id.tv_title)).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Retrying without a network shows the no-connection title in the same alert view. With
        // the network and URL restored, retry removes the alert and loads 20 rows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(main, R.id.btn_retry);
        assertEquals(main.getString(R.string.no_connection), ((TextView) main.findViewById(R.id.alert_view).findViewById(R.id.tv_title)).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        PreferenceUtility.getInstance(app).saveString("SERVER_URL", api);
        click(main, R.id.btn_retry);
        assertNull(main.findViewById(R.id.alert_view));
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
