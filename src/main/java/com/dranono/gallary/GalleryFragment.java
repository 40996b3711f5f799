/*
 * Shows image and video thumbnails in a three-column grid, loaded from either the gallery or the
 * rituals request depending on the "type" argument. The request is sent the first time the view is
 * created. A successful reply replaces the list and removes any error view left by an earlier
 * attempt. On an error while nothing is loaded yet, the grid is hidden and an AlertView with a
 * retry button is shown, and that button sends the same request again.
 */
package com.dranono.gallary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.application.MyApplication;
import com.dranono.base.BaseFragment;
import com.dranono.dto.Media;
import com.dranono.gallary.adapter.GalleryAdapter;
import com.dranono_sathi.R;
import com.utilities.viewes.AlertView;
import com.utilities.viewes.CustomTextView;
import com.norratec.RequestType;
import com.norratec.ResponseType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of images and videos: the gallery (type 0) or the rituals (type 1).
 */
public class GalleryFragment extends BaseFragment {

    /**
     * Argument key for the screen type read in onCreate.
     */
    private static final String TYPE = "type";
    private RecyclerView rv_gallery;
    private GalleryAdapter adapter;
    private ArrayList<Media> medias;
    private boolean isRituals;

    /**
     * Type 1 opens the rituals; any other value, such as 0, opens the gallery.
     */
    public static GalleryFragment getInstance(int type) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by getInstance; a fragment made without them has no Bundle to
        // read here.
        isRituals = getArguments().getInt(TYPE, 0) == 1;
        medias = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs on every onCreateView, even when the earlier view is reused.
        setTitle(getString(isRituals ? R.string.rituals : R.string.gallery));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gallery_layout, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        rv_gallery = (RecyclerView) rootView.findViewById(R.id.rv_gallery);
        tv_no_data = (CustomTextView) rootView.findViewById(R.id.tv_no_data);
        // Three thumbnails per row.
        rv_gallery.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new GalleryAdapter(activity, medias);
        rv_gallery.setAdapter(adapter);
        callGalleryService();
    }

    private void callGalleryService() {
        // The same call serves the first load and the retry button; the request type follows
        // isRituals, for example GET_RITUALS for type 1.
        new RestServiceHandler(activity, this, new String[]{"session_id"},
                new Object[]{user != null ? user.sessionId : MyApplication.sessionId},
                "Please wait...", true, isRituals ? RequestType.GET_RITUALS : RequestType.GET_GALLERY_ITEMS);
    }

    public void galleryServiceCallback(List<Media> list) {
        // Removes an error view that a failed attempt may have added to this fragment's view.
        new AlertView(getContext(), (ViewGroup) getView()).remove();
        // The error path leaves the grid invisible, so it is shown again here.
        rv_gallery.setVisibility(View.VISIBLE);
        medias.clear();
        medias.addAll(list);
        adapter.notifyDataSetChanged();
        tv_no_data.setVisibility(medias.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onServiceCallbackError(int requestType, int errorCode, String errorMessage) {
        super.onServiceCallbackError(requestType, errorCode, errorMessage);
        // With thumbnails already loaded, an error leaves them on screen and adds nothing beyond
        // what the base class does.
        if (medias.size() == 0) {
            rv_gallery.setVisibility(View.INVISIBLE);
            AlertView alertView = new AlertView(activity, (ViewGroup) rootView);
            alertView.init();
            alertView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callGalleryService();
                }
            });
            // Only these two codes add the alert view.
            switch (errorCode) {
                case ResponseType.SERVER_ERROR:
                    alertView.set(getString(R.string.error), getString(R.string.server_error_desc));
                    alertView.add();
                    break;
                case ResponseType.NETWORK_ERROR:
                    alertView.set(getString(R.string.no_connection), getString(R.string.no_connection_desc));
                    alertView.add();
                    break;
            }
        }
    }
}
