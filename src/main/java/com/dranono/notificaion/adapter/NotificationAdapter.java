/*
 * Binds the caller's notification list to a RecyclerView with two view types: a real row for each
 * entry and a spinner row for each null. When the layout manager is linear, a scroll listener set
 * up in the constructor starts load-more near the end of the list. It stays quiet until the owner
 * calls setLoaded, and it stops entirely once setEnableLoad(false) is called. Each row shows
 * title, description, date and image thumbnails, loaded by one task per image and dropped if the
 * holder was rebound meanwhile. Unviewed rows are coloured differently and opened. Tapping a
 * heading gives or takes its focus, and that focus expands or collapses the row's detail.
 */
package com.dranono.notificaion.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.dranono.dto.Notification;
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

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{


    private AppCompatActivity activity;
    /**
     * The same list object the caller holds and changes; the caller must notify this adapter after
     * each change.
     */
    private ArrayList<Notification> notifications;
    private LayoutInflater inflater;
    /**
     * Refreshed on every scroll event and read only by the load-more test.
     */
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Load-more starts when the last visible position is within this many of the item count. With
     * 20 items, last visible 15 fires (20 <= 20) and 14 does not. The count must also exceed 5, so
     * a list of 5 or fewer items never pages.
     */
    private int offset=5;
    private int VIEW_ITEM = 1;
    /**
     * View type for null entries, which getItemViewType maps to the spinner layout.
     */
    private int VIEW_PROGRESS = 0;
    private boolean isEnableLoad = true;

    public NotificationAdapter(AppCompatActivity activity, RecyclerView recyclerView, ArrayList<Notification> notifications)
    {
        this.activity = activity;
        this.notifications = notifications;
        inflater = LayoutInflater.from(activity);

        // Paging is wired only when a LinearLayoutManager is already set, so the layout manager
        // must be set before this constructor runs.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (isEnableLoad && !isLoading && totalItemCount <= (lastVisibleItem + offset) && totalItemCount > offset) {
                        // Set even without a listener. It stays true until setLoaded, so further
                        // scroll events do not fire again.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder vh;
        // viewType comes from getItemViewType, so VIEW_ITEM means a non-null entry at this
        // position.
        if (viewType == VIEW_ITEM)
        {
            View v = inflater.inflate(R.layout.notification_item_layout, parent, false);
            vh = new ViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.progress_item_layout, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder)
        {
            ViewHolder viewHolder = (ViewHolder) holder;
            Notification n = notifications.get(position);

            viewHolder.tv_title.setText(n.title);
            // An empty or null description hides its view, so rows without text take no space.
            if(n.description!=null && n.description.length() >0)
            {
                viewHolder.tv_description.setVisibility(View.VISIBLE);
                viewHolder.tv_description.setText(n.description);
            }
            else
                viewHolder.tv_description.setVisibility(View.GONE);
            viewHolder.tv_date.setText(CommonUtility.getFormattedDate(n.date));

            // A recycled holder may still show the thumbnails of its earlier item, so they are
            // cleared on each bind.
            viewHolder.ll_notification.removeAllViews();
            // Thumbnails of tasks from an earlier bind of this holder are dropped when they arrive.
            final Object binding = new Object();
            viewHolder.ll_notification.setTag(binding);
            if(n.images !=null && n.images.size()>0)
            {
                viewHolder.ll_notification.setVisibility(View.VISIBLE);
                // One task per image; the index i is passed to the task and used both as the
                // view's tag and as the index into images.
                for(int i =0;i<n.images.size();i++)
                {
                    final Notification notification = n;
                    AsyncTask<Integer, Void, View> task = new AsyncTask<Integer, Void, View>() {

                        private View view;
                        @Override
                        protected View doInBackground(final Integer... params) {
                                // Inflated against the row's container with attachToRoot false, so
                                // layout params fit but the view is not added here.
                                view = inflater.inflate(R.layout.guide_item_layout,viewHolder.ll_notification,false);
                            // Setup that touches views and the image request are posted to the UI
                            // thread. doInBackground returns the view without waiting for this to
                            // run.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
                                    // The tag keeps the image index, which the click handler reads
                                    // back to open the viewer at that image.
                                    iv_guide.setTag(params[0]);
                                    final ProgressBar pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);


                                    CommonUtility.updateProgressBarColor(activity,pb_progress,R.color.app_blue);

                                    // The thumbnail URL goes in the row, while the viewer is given
                                    // the full image URLs. Scale type is CENTER while loading, on
                                    // failure or on cancel, and FIT_XY only once the bitmap
                                    // arrives.
                                    BaseActivity.imageLoader.displayImage(notification.images.get(params[0]).guide_thumb,iv_guide,BaseActivity.option_stretched,new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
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

                                    iv_guide.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view) {
                                            int pos = (int) view.getTag();
                                            Bundle bundle = new Bundle();
                                            ArrayList<String> imagesArray = new ArrayList<>();
                                            // The URL list is built at click time from every image
                                            // of this notification, so the viewer can page through
                                            // all of them from the tapped one.
                                            for(Guide g: notification.images)
                                            {
                                                imagesArray.add(g.guide_image);
                                            }
                                            bundle.putStringArrayList("image_url", imagesArray);
                                            bundle.putInt("selected_index",pos);
                                            ActivityController.startActivity(activity, ImageViewerActivity.class,bundle,false);
                                        }
                                    });
                                }
                            });
                            return view;
                        }

                        @Override
                        protected void onPostExecute(View view) {
                            super.onPostExecute(view);
                            if (viewHolder.ll_notification.getTag() == binding) viewHolder.ll_notification.addView(view);
                        }
                    };

                    // AsyncTask.execute runs tasks one after another, so thumbnails arrive and are
                    // added in image order.
                    task.execute(i);



                }
            }
            else
                viewHolder.ll_notification.setVisibility(View.GONE);
            // Viewed rows get the green box with blue detail text; unviewed rows get the app blue
            // background with all text white.
            if(n.isViewed)
            {
                holder.itemView.setBackgroundResource(R.drawable.green_box_white);
                viewHolder.tv_title.setTextColor(Color.WHITE);
                viewHolder.tv_description.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.text_blue));
                viewHolder.tv_date.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.text_blue));

            }
            else
            {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.app_blue));
                viewHolder.tv_title.setTextColor(Color.WHITE);
                viewHolder.tv_description.setTextColor(Color.WHITE);
                viewHolder.tv_date.setTextColor(Color.WHITE);
                // Runs the holder's onClick, which gives the heading focus and so expands an
                // unviewed row on bind. Focus on one heading takes it from any other, collapsing
                // that row.
                viewHolder.ll_heading.callOnClick();

            }

        }
        else
            ((ProgressViewHolder) holder).pb_progress.setIndeterminate(true);

    }

    @Override
    public int getItemCount()
    {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the spinner layout; any other entry selects the notification row.
        return notifications.get(position) != null? VIEW_ITEM : VIEW_PROGRESS;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Re-arms the scroll listener after a page or a failure; until then no further load-more
     * fires.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * With false, scrolling never triggers load-more, whatever isLoading holds.
     */
    public void setEnableLoad(boolean isEnableLoad)
    {
        this.isEnableLoad = isEnableLoad;
    }

    /**
     * Holds one notification row's views. Its heading's focus state drives expansion, and a click
     * on the heading toggles that focus.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener
    {
        CustomTextView tv_title,tv_description,tv_date,tv_dropdown;
        LinearLayout ll_heading,ll_notification;
        ExpandableLinearLayout ell_notice;
        ProgressBar pb_progress;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_title = (CustomTextView) itemView.findViewById(R.id.tv_title);
            tv_description = (CustomTextView) itemView.findViewById(R.id.tv_description);
            ell_notice = (ExpandableLinearLayout) itemView.findViewById(R.id.ell_notice);

            ll_heading = (LinearLayout) itemView.findViewById(R.id.ll_heading);
            tv_date = (CustomTextView) itemView.findViewById(R.id.tv_date);
            tv_dropdown = (CustomTextView) itemView.findViewById(R.id.tv_dropdown);

            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            ll_notification = (LinearLayout) itemView.findViewById(R.id.ll_notification);

            ll_heading.setOnClickListener(this);
            // Needed so requestFocus works in touch mode; without it a tap could not give focus
            // and the row would never expand.
            ll_heading.setFocusableInTouchMode(true);
            ll_heading.setOnFocusChangeListener(this);

        }


        @Override
        public void onFocusChange(View view, boolean b)
        {
            // b is true when the heading gains focus; gaining expands the detail and turns the
            // arrow, losing collapses it.
            if (b)
            {
                ell_notice.expand();
                CommonUtility.rotateDropdown(tv_dropdown,true);
            }
            else
            {
                ell_notice.collapse();
                CommonUtility.rotateDropdown(tv_dropdown,false);
            }
        }

        @Override
        public void onClick(View view)
        {
            // Toggles by focus rather than by expanded state, so a click always produces the
            // opposite focus change.
            if (ll_heading.isFocused())
                ll_heading.clearFocus();
            else
                ll_heading.requestFocus();
        }
    }

    /**
     * Holds the spinner row; the spinner is tinted once when the holder is created, not on each
     * bind.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        ProgressBar pb_progress;

        ProgressViewHolder(View v) {
            super(v);
            pb_progress = (ProgressBar) v.findViewById(R.id.pb_progress);
            CommonUtility.updateProgressBarColor(v.getContext(),pb_progress,R.color.app_blue);
        }
    }
}
