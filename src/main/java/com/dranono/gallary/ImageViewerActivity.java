/*
 * Pages through the full images whose URLs come in the intent's "image_url" list, opening at
 * "selected_index", or at the first page when no index is given. The close button finishes the
 * screen.
 */
package com.dranono.gallary;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dranono.gallary.adapter.ImageViewerAdapter;
import com.dranono_sathi.R;

import java.util.ArrayList;

/**
 * Pages through the "image_url" list, starting at "selected_index".
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer_layout);

        ArrayList<String> images = getIntent().getStringArrayListExtra("image_url");
        ViewPager vp_images = (ViewPager) findViewById(R.id.vp_images);
        // A missing list gives an empty pager rather than a null list.
        vp_images.setAdapter(new ImageViewerAdapter(getSupportFragmentManager(), images != null ? images : new ArrayList<String>()));
        vp_images.setCurrentItem(getIntent().getIntExtra("selected_index", 0));
    }

    public void onButtonClick(View v) {
        // Any other view passed in is ignored.
        if (v.getId() == R.id.btn_cross) {
            finish();
        }
    }
}
