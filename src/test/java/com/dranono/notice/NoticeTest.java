/*
 * Opens the notice screen from a guest dashboard and checks its header. It expands the first
 * notice group and checks its dated items, and checks that an image tap starts the viewer at index
 * 0. Paging after a failed load-more must still reach the 21st notice group.
 */
package com.dranono.notice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono.gallary.ImageViewerActivity;
import com.dranono_sathi.R;

import org.junit.Test;

public class NoticeTest extends AppTest {

    @Test
    public void dashboardTileOpensPagedNoticeGroupsWithDatedImages() throws Exception {
        MainActivity main = dashboard(null);
        click(main, R.id.ll_notice);
        assertEquals(main.getString(R.string.notice), ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
        RecyclerView list = main.findViewById(R.id.rv_notice);
        View first = item(list, 0);

        click(first.findViewById(R.id.ll_heading));
        ViewGroup notices = first.findViewById(R.id.ll_notice);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ell_notice).getVisibility());
        // Each notice date is shown as a two-digit day, a short month name and a four-digit year.
        assertEquals("01 Feb 2027", ((TextView) notices.getChildAt(0).findViewById(R.id.tv_notice)).getText().toString());
        click(notices.getChildAt(0).findViewById(R.id.iv_notice));
        Intent viewer = nextIntent(main);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("selected_index", -1));

        // This is the same paging check as the guide list: after the failed load-more and a scroll
        // to 19, index 20 must hold the 21st group.
        failLoadMore(list);
        list.scrollToPosition(19);
        settle();
        assertEquals(22, list.getAdapter().getItemCount());
        assertEquals("Notice 21", ((TextView) item(list, 20).findViewById(R.id.tv_title)).getText().toString());
    }
}
