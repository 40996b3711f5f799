/*
 * Checks the important-contact list. Opening a group heading expands it and collapses the other,
 * and only the first contact row in a group shows its header. Phone numbers are underlined and
 * call only with CALL_PHONE granted, and image tiles open the viewer. The first group must still
 * have 2 contact rows after being rebound.
 */
package com.dranono.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono.gallary.ImageViewerActivity;
import com.dranono_sathi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactTest extends AppTest {

    @Test
    public void groupsExpandToCallableRowsAndImageTiles() throws Exception {
        MainActivity main = dashboard("P1234567");
        click(main, R.id.ll_important_contact);
        RecyclerView list = main.findViewById(R.id.rv_important_contact);
        View committee = item(list, 0);
        View camp = item(list, 1);
        // item only idles the looper, so settle runs the rows' background work before their
        // contents are checked.
        settle();

        click(committee.findViewById(R.id.ll_heading));
        assertEquals(View.VISIBLE, committee.findViewById(R.id.ell_faq).getVisibility());
        ViewGroup rows = committee.findViewById(R.id.ll_contacts);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ll_header).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ll_header).getVisibility());
        TextView number = rows.getChildAt(0).findViewById(R.id.tv_phone);
        assertNotEquals(0, number.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);

        // Without the permission a tap only shows a toast; once granted, the call intent carries
        // the number as a tel: URI.
        click(number);
        assertEquals(main.getString(R.string.call_permission_required), ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(number);
        assertEquals("tel:03322001100", nextIntent(main).getDataString());

        // Opening the second group hides the expandable part of the first.
        click(camp.findViewById(R.id.ll_heading));
        assertEquals(View.GONE, committee.findViewById(R.id.ell_faq).getVisibility());
        ViewGroup tiles = camp.findViewById(R.id.ll_contacts);
        click(tiles.getChildAt(0).findViewById(R.id.iv_guide));
        Intent viewer = nextIntent(main);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The tile opens the viewer at index 0 with a list of 1 image URL.
        assertEquals(0, viewer.getIntExtra("selected_index", -1));
        assertEquals(1, viewer.getStringArrayListExtra("image_url").size());
        assertEquals(2, childrenAfterRebinding(list, 0, R.id.ll_contacts));
    }
}
