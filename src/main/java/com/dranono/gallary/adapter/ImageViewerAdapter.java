/*
 * Pages through a list of image URLs for a ViewPager, making one ImageViewerFragment for each URL.
 */
package com.dranono.gallary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dranono.gallary.ImageViewerFragment;

import java.util.ArrayList;

public class ImageViewerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> images;

    public ImageViewerAdapter(FragmentManager fm, ArrayList<String> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made for each page request; the state pager drops and rebuilds pages
        // as they leave and return to view.
        return ImageViewerFragment.getInstance(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }


}
