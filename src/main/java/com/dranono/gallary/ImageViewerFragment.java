/*
 * One page of the image viewer. It loads the URL from its arguments into an ImageView through
 * BaseActivity's shared image loader and normal display options. A progress bar tinted app blue
 * stays visible until the load completes or fails.
 */
package com.dranono.gallary;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dranono.base.BaseActivity;
import com.dranono_sathi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.utilities.CommonUtility;

/**
 * One full image of the viewer, with a spinner while it loads.
 */
public class ImageViewerFragment extends Fragment {

    /**
     * Argument key for the image address.
     */
    private static final String URL = "url";

    /**
     * The URL goes into the arguments rather than a field, so it is still there when the framework
     * recreates the fragment.
     */
    public static ImageViewerFragment getInstance(String url) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_viewer_layout, container, false);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        // Final because the loading listener below uses it.
        final ProgressBar pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
        CommonUtility.updateProgressBarColor(getContext(), pb_progress, R.color.app_blue);
        // Success and failure both hide the spinner, so it never stays on after either outcome.
        BaseActivity.imageLoader.displayImage(getArguments().getString(URL), iv_image, BaseActivity.options_normal, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                pb_progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                pb_progress.setVisibility(View.GONE);
            }
        });
        return view;
    }
}
