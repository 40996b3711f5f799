/*
 * Tests the gallery and rituals lists. An image thumbnail opens ImageViewerActivity with only the
 * image URLs and the picked image's index among them. A ritual's play button opens
 * VideoViewerActivity, whose VideoView the test prepares by hand.
 */
package com.dranono.gallary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono_sathi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class GalleryTest extends AppTest {

    @Test
    public void imageOpensTheViewerAmongImagesOnly() throws Exception {
        MainActivity main = dashboard("P1234567");
        click(main, R.id.ll_gallery);
        RecyclerView list = main.findViewById(R.id.rv_gallery);
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 2 of 3 gives index 1 in a list of 2 URLs, so one earlier row that is not an image is
        // left out.
        click(item(list, 2).findViewById(R.id.iv_thumb));
        Intent intent = nextIntent(main);
        assertEquals(2, intent.getStringArrayListExtra("image_url").size());
        assertEquals(1, intent.getIntExtra("selected_index", -1));
        assertTrue(intent.getStringArrayListExtra("image_url").get(1).endsWith("/images/card.png"));

        // Built from the same intent, the pager must open at the selected index, and the close
        // button finishes the viewer.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_images)).getCurrentItem());
        click(viewer, R.id.btn_cross);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void ritualVideoPlaysInTheVideoViewer() throws Exception {
        // A guest login, with a null passport, still reaches the rituals list.
        MainActivity main = dashboard(null);
        click(main, R.id.ll_rituals);
        assertEquals(main.getString(R.string.rituals), ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
        RecyclerView list = main.findViewById(R.id.rv_gallery);

        click(item(list, 1).findViewById(R.id.btn_play));
        Intent intent = nextIntent(main);
        assertEquals(VideoViewerActivity.class.getName(), intent.getComponent().getClassName());

        VideoViewerActivity player = Robolectric.buildActivity(VideoViewerActivity.class, intent).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.fvl_video)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        assertTrue(shadow.getVideoURIString().endsWith("/images/sai.mp4"));
        // ShadowVideoView never prepares on its own, so the test calls the prepared listener,
        // after which the video must be started.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        click(player, R.id.btn_cross);
        assertTrue(player.isFinishing());
    }
}
