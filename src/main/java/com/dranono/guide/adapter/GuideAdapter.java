/*
 * Shows a scrolling list of guide groups, where each non-null entry becomes a collapsible header
 * whose body holds one thumbnail per guide, and each null entry becomes a spinner row. Scrolling
 * near the end calls the OnLoadMoreListener once, and no further call is made until the owner
 * calls setLoaded(). setEnableLoad(false) turns this paging off. Thumbnail rows are built by one
 * AsyncTask per guide and load their images through the shared image loader. Tapping a thumbnail
 * opens ImageViewerActivity with the full-size URLs of every guide in that group and the index of
 * the one tapped.
 */
package com.dranono.guide.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dranono.base.BaseActivity;
import com.dranono.dto.Guide;
import com.dranono.dto.GuideGroup;
import com.dranono.gallary.ImageViewerActivity;
import com.dranono_sathi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utilities.ActivityController;
import com.utilities.CommonUtility;
import com.utilities.OnLoadMoreListener;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLinearLayout;

public class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GuideGroup> guideGroups;
    private LayoutInflater layoutInflater;
    private AppCompatActivity activity;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int totalItemCount, lastVisibleItem;
    /**
     * Number of rows before the end at which paging starts, and also the smallest list size that
     * can page at all.
     */
    private int offset = 5;
    /**
     * View-type codes returned by getItemViewType; any code other than VIEW_ITEM gets the spinner
     * layout.
     */
    private int VIEW_ITEM = 1;
    private int VIEW_PROGRESS = 0;
    /**
     * Cleared through setEnableLoad once the owner has no more pages to fetch.
     */
    private boolean isEnableLoad = true;


    public GuideAdapter(AppCompatActivity activity, RecyclerView recyclerView,ArrayList<GuideGroup> guideGroups) {
        this.activity = activity;
        this.guideGroups = guideGroups;
        this.layoutInflater = activity.getLayoutInflater();

        // request more items when the list is scrolled near its end
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    System.out.println("last item->" + lastVisibleItem + " total item->" + totalItemCount);

                    // Example: with 20 items and item 15 the last visible one, 20 <= 15 + 5 holds
                    // and a load starts; at item 14 it does not. A list of 5 or fewer items never
                    // pages.
                    if(isEnableLoad && !isLoading && totalItemCount <= (lastVisibleItem + offset) && totalItemCount > offset ){
                        // Set even when no listener is attached, so no further request fires until
                        // setLoaded() is called.
                        // It comes before the call, so a request that fails at once can re-arm it.
                        isLoading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // The item type is picked in getItemViewType from whether the list entry is null.
        if(viewType == VIEW_ITEM){
            View view = layoutInflater.inflate(R.layout.guide_group_item_layout, parent, false);
            viewHolder = new ViewHolder(view);
        }else {
            View view = layoutInflater.inflate(R.layout.progress_item_layout, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof ViewHolder){
            final GuideGroup guideGroup = guideGroups.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_title.setText(guideGroup.title);
            // Holders are recycled, so thumbnails from the previous group have to be cleared
            // before new ones are added.
            viewHolder.ll_guide.removeAllViews();
            // Rows of tasks from an earlier bind of this holder are dropped when they arrive.
            final Object binding = new Object();
            viewHolder.ll_guide.setTag(binding);

            for(int i = 0; i < guideGroup.guides.size(); i++){
                // The guide index goes in through execute(i) and is read back as params[0],
                // because the loop variable cannot be captured by the inner class.
                new AsyncTask<Integer, Void, View>(){
                    @Override
                    protected View doInBackground(Integer... params) {
                        final View view = layoutInflater.inflate(R.layout.guide_item_layout, viewHolder.ll_guide, false);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide);
                                // The index is stored on the image so the click listener can read
                                // it back as the selected position.
                                imageView.setTag(params[0]);

                                final ProgressBar pb_progress =  (ProgressBar) view.findViewById(R.id.pb_progress);
                                CommonUtility.updateProgressBarColor(activity, pb_progress, R.color.app_blue);

                                BaseActivity.imageLoader.displayImage(guideGroup.guides.get(params[0]).guide_thumb, imageView, BaseActivity.option_stretched, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        // The image is centred while loading, after a failure and
                                        // after a cancel, and stretched with FIT_XY only once a
                                        // bitmap has arrived; the spinner is hidden on every
                                        // outcome except the start.
                                        pb_progress.setVisibility(View.VISIBLE);
                                        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        pb_progress.setVisibility(View.GONE);
                                        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        pb_progress.setVisibility(View.GONE);
                                        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        pb_progress.setVisibility(View.GONE);
                                        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER);
                                    }
                                });

                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Reads back the index stored by setTag above.
                                        int selected_index = (int) view.getTag();
                                        Bundle bundle = new Bundle();

                                        // The viewer gets guide_image, the full image, for every
                                        // guide in the group, not the guide_thumb shown here;
                                        // selected_index points into this same list.
                                        ArrayList<String> list = new ArrayList<>();
                                        for(Guide guide : guideGroup.guides)
                                            list.add(guide.guide_image);

                                        bundle.putStringArrayList("image_url", list);

                                        bundle.putInt("selected_index", selected_index);

                                        ActivityController.startActivity(activity, ImageViewerActivity.class, bundle,false);

                                    }
                                });

                            }
                        });

                        return view;
                    }

                    @Override
                    protected void onPostExecute(View view) {
                        super.onPostExecute(view);
                        // Rows are appended as their tasks finish.
                        if (viewHolder.ll_guide.getTag() == binding) viewHolder.ll_guide.addView(view);
                    }
                }.execute(i);


            }
        }else
            ((ProgressViewHolder)holder).pb_progress.setIndeterminate(true);
    }

    @Override
    public int getItemCount() {
        return guideGroups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries stand for the loading footer, so the owner can show the spinner by
        // appending null to the list and removing it when the page arrives.
        return guideGroups.get(position) != null ? VIEW_ITEM : VIEW_PROGRESS;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called after each page has been handled, whether or not it succeeded, or no later
     * onLoadMore can fire.
     */
    public void setLoaded(){
        isLoading = false;
    }

    public void setEnableLoad(boolean enable){
        this.isEnableLoad = enable;
    }

    /**
     * Expansion follows the heading's focus: gaining focus expands the body and turns the arrow,
     * and losing it collapses both. Since only one view in the window holds focus, focusing
     * another heading collapses this one. A click toggles the state by clearing focus or
     * requesting it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        ExpandableLinearLayout ell_guide;
        CustomTextView tv_title, tv_dropdown;
        LinearLayout ll_guide, ll_heading;

        public ViewHolder(View itemView) {
            super(itemView);
            ell_guide = (ExpandableLinearLayout) itemView.findViewById(R.id.ell_guide);
            tv_title = (CustomTextView) itemView.findViewById(R.id.tv_title);
            ll_guide = (LinearLayout) itemView.findViewById(R.id.ll_guide);
            ll_heading = (LinearLayout) itemView.findViewById(R.id.ll_heading);
            tv_dropdown = (CustomTextView) itemView.findViewById(R.id.tv_dropdown);
            ll_heading.setOnClickListener(this);
            // Needed so a touch can give the heading focus; without it, requestFocus in touch mode
            // has no effect and the group never expands.
            ll_heading.setFocusableInTouchMode(true);
            ll_heading.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            if(b){
                ell_guide.expand();
                CommonUtility.rotateDropdown(tv_dropdown, true);
            }else {
                ell_guide.collapse();
                CommonUtility.rotateDropdown(tv_dropdown, false);
            }
        }

        @Override
        public void onClick(View view) {
            if(ll_heading.isFocused()){
                ll_heading.clearFocus();
            }else {
                ll_heading.requestFocus();
            }
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pb_progress;

        public ProgressViewHolder(View v) {
            super(v);
            pb_progress = (ProgressBar) v.findViewById(R.id.pb_progress);
            // The bar is coloured once when the holder is created, since spinner holders are
            // reused across binds.
            CommonUtility.updateProgressBarColor(v.getContext(), pb_progress, R.color.app_blue);
        }
    }
}
