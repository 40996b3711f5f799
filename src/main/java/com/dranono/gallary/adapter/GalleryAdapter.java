/*
 * Feeds a RecyclerView grid of media thumbnails and opens the matching full viewer when an item is
 * tapped. Each bound cell loads its thumb_url through the shared image loader, and the loader's
 * callbacks switch the progress bar, scale type and play button. Tapping an image thumbnail starts
 * ImageViewerActivity with every image URL in the list and the tapped one's index. Tapping the
 * play button of a video starts VideoViewerActivity with that video's URL. The adapter reads the
 * caller's list directly, so changes to it show after a notify call.
 */
package com.dranono.gallary.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dranono.base.BaseActivity;
import com.dranono.dto.Media;
import com.dranono.gallary.ImageViewerActivity;
import com.dranono.gallary.VideoViewerActivity;
import com.dranono_sathi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utilities.ActivityController;
import com.utilities.CommonUtility;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private ArrayList<Media> medias;
    private Activity activity;

    public GalleryAdapter(Activity activity, ArrayList<Media> medias) {
        this.medias = medias;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.gallery_item_small_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Media media = medias.get(position);
        // Listeners are replaced on every bind, so a recycled holder always acts on the media at
        // its new position, not the one it showed before.
        BaseActivity.imageLoader.displayImage(media.thumb_url, holder.iv_thumb, BaseActivity.option_stretched, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // The play button is hidden at the start of each load so a recycled cell never
                // shows a stale button; it reappears only on success for a video.
                holder.pb_progress.setVisibility(View.VISIBLE);
                holder.btn_play.setVisibility(View.GONE);
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // The play button stays hidden after a failed load, so a video whose thumbnail
                // fails cannot be opened from this cell.
                holder.pb_progress.setVisibility(View.GONE);
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.pb_progress.setVisibility(View.GONE);
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (media.type.equals(Media.MEDIA_TYPE_VIDEO)) {
                    holder.btn_play.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                holder.pb_progress.setVisibility(View.GONE);
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
            }
        });
        holder.iv_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Video items do nothing on a thumbnail tap; they open only through the play
                // button.
                if (media.type.equals(Media.MEDIA_TYPE_IMAGE)) {
                    Bundle bundle = new Bundle();
                    ArrayList<String> imageslist = new ArrayList<>();
                    for (Media media : medias) {
                        if (media.type.equals(Media.MEDIA_TYPE_IMAGE)) {
                            imageslist.add(media.url);
                        }
                    }
                    bundle.putStringArrayList("image_url", imageslist);
                    // Index among images only, skipping videos: for items image, video, image with
                    // the third tapped, the list holds two URLs and the index is 1. If a URL
                    // appears twice, indexOf returns its first position.
                    bundle.putInt("selected_index", imageslist.indexOf(media.url));
                    ActivityController.startActivity(activity, ImageViewerActivity.class, bundle, false);
                }
            }
        });
        holder.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (media.type.equals(Media.MEDIA_TYPE_VIDEO)) {
                    Bundle bundle = new Bundle();
                    // The key matches the extra read by VideoViewerActivity; the String is stored
                    // as a Serializable, which getStringExtra can still read back.
                    bundle.putSerializable("video_url", media.url);
                    ActivityController.startActivity(activity, VideoViewerActivity.class, bundle, false);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        ProgressBar pb_progress;
        Button btn_play;

        /**
         * Views are looked up once per holder, and the progress bar is tinted with app_blue here
         * rather than on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            btn_play = (Button) itemView.findViewById(R.id.btn_play);
            CommonUtility.updateProgressBarColor(itemView.getContext(), pb_progress, R.color.app_blue);
        }
    }
}
