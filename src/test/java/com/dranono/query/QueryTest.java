/*
 * Drives the query section: preset groups that open the form prefilled, a next button that opens
 * it empty, the history button, and the form's field checks in order. It then checks a sent query
 * in the history list with its replies, and history paging after a failed load-more. shown and
 * field read the fragment and views in the activity stored in main, which each test sets first.
 */
package com.dranono.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono_sathi.R;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;

public class QueryTest extends AppTest {

    private MainActivity main;

    /**
     * Returns the fragment now in fl_container, so tests can tell the query form from the history
     * list.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private TextView field(int id) {
        return main.findViewById(id);
    }

    @Test
    public void presetsOpenTheFormWithTheirTextAndNextOpensItEmpty() throws Exception {
        main = dashboard("P1234567");
        click(main, R.id.ll_query);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_history).getVisibility());
        RecyclerView presets = main.findViewById(R.id.rv_queries);
        // The preset list has three items: two groups and, at index 2, the item whose next button
        // opens an empty form.
        assertEquals(3, presets.getAdapter().getItemCount());
        View group = item(presets, 0);
        settle();

        click(group.findViewById(R.id.ll_heading));
        assertEquals(View.VISIBLE, group.findViewById(R.id.ell_queries).getVisibility());
        ViewGroup queries = group.findViewById(R.id.ll_queries);
        // Ticking the second query in group 0 opens the form with that query's text and the user's
        // name already filled in.
        click(queries.getChildAt(1).findViewById(R.id.cb_query));
        assertTrue(shown() instanceof QueryFragment);
        assertEquals("Water supply", field(R.id.et_queries).getText().toString());
        assertEquals("Abdul Karim", field(R.id.et_name).getText().toString());

        click(main, R.id.btn_back);
        // Back returns to the presets, and rebinding group 0 must still give exactly two query
        // rows.
        assertEquals(2, childrenAfterRebinding((RecyclerView) main.findViewById(R.id.rv_queries), 0, R.id.ll_queries));
        click(item((RecyclerView) main.findViewById(R.id.rv_queries), 2).findViewById(R.id.btn_next));
        assertTrue(shown() instanceof QueryFragment);
        // The next button opens the form with an empty query field.
        assertEquals("", field(R.id.et_queries).getText().toString());

        click(main, R.id.btn_back);
        click(main, R.id.btn_history);
        assertTrue(shown() instanceof QueryListFragment);
    }

    @Test
    public void formChecksEachFieldInOrderThenSendsAndClears() throws Exception {
        main = dashboard("P1234567");
        click(main, R.id.ll_query);
        click(item((RecyclerView) main.findViewById(R.id.rv_queries), 2).findViewById(R.id.btn_next));
        // Each pair holds a field id and the message expected while it is empty, listed in the
        // order the form checks them.
        int[][] checks = {{R.id.et_name, R.string.please_write_a_name}, {R.id.et_cover_number, R.string.please_write_a_cover_number},
                {R.id.et_passport_number, R.string.please_write_a_passport_number}, {R.id.et_queries, R.string.please_write_your_query}};
        // The prefilled name, cover and passport fields are cleared so that every check fires; the
        // query field is already empty.
        field(R.id.et_name).setText("");
        field(R.id.et_cover_number).setText("");
        field(R.id.et_passport_number).setText("");
        // Each send shows the message for the first empty field and focuses that field; the test
        // then fills it so the next send reaches the following check.
        for (int[] check : checks) {
            click(main, R.id.btn_send);
            assertEquals(main.getString(check[1]), dialogMessage());
            assertTrue(field(check[0]).isFocused());
            // The query text is given leading and trailing spaces so the final send can show that
            // it is trimmed.
            field(check[0]).setText(check[0] == R.id.et_queries ? "  Need a wheelchair at the airport " : "x");
        }
        // No setcomplain request goes out while any field is empty.
        assertTrue(server.calls("setcomplain").isEmpty());

        click(main, R.id.btn_send);
        Map<String, String> sent = server.calls("setcomplain").get(0);
        assertEquals("Need a wheelchair at the airport", sent.get("query"));
        assertEquals(main.getString(R.string.query_sent_successfully), dialogMessage());
        // Joining the two texts gives "" only if both the query and the name were cleared after a
        // successful send.
        assertEquals("", field(R.id.et_queries).getText().toString() + field(R.id.et_name).getText());
    }

    @Test
    public void historyListsThisUsersQueriesNewestFirstWithReplies() throws Exception {
        main = dashboard("P1234567");
        click(main, R.id.ll_query);
        click(item((RecyclerView) main.findViewById(R.id.rv_queries), 2).findViewById(R.id.btn_next));
        // Sending a new query first puts it at the top of the history, ahead of the older entry.
        field(R.id.et_queries).setText("Is there a bus from the airport?");
        click(main, R.id.btn_send);
        click(main, R.id.btn_back);
        click(main, R.id.btn_history);

        RecyclerView list = main.findViewById(R.id.rv_query);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Is there a bus from the airport?", ((TextView) item(list, 0).findViewById(R.id.tv_description)).getText().toString());
        View older = item(list, 1);
        settle();
        // The older entry's date and its first reply's text and date are formatted as day, short
        // month and year.
        assertEquals("01 Feb 2027", ((TextView) older.findViewById(R.id.tv_query_date)).getText().toString());
        ViewGroup replies = older.findViewById(R.id.ll_reply);
        assertEquals("It will be announced in April.", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_reply)).getText().toString());
        assertEquals("02 Feb 2027", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_reply_date)).getText().toString());
        // Rebinding the older entry must still give exactly one reply view.
        assertEquals(1, childrenAfterRebinding(list, 1, R.id.ll_reply));
    }

    @Test
    public void historyPagesAgainAfterALoadMoreFailedOffline() throws Exception {
        // The fake data gets 24 copies of the first complaint with ids 901 to 924 (i=1 gives
        // "901", i=24 gives "924"), so there are 25 complaints, more than one page.
        serveData(data -> {
            for (int i = 1; i <= 24; i++) {
                JsonObject query = data.getAsJsonArray("complains").get(0).getAsJsonObject().deepCopy();
                query.addProperty("id", String.valueOf(900 + i));
                data.getAsJsonArray("complains").add(query);
            }
        });
        main = dashboard("P1234567");
        click(main, R.id.ll_query);
        click(main, R.id.btn_history);
        RecyclerView list = main.findViewById(R.id.rv_query);

        failLoadMore(list);
        list.scrollToPosition(19);
        settle();
        // After the failed load-more and the scroll to 19, all 25 complaints are listed.
        assertEquals(25, list.getAdapter().getItemCount());
    }
}
