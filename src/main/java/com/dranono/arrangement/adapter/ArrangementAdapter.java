/*
 * Renders Arrangement rows, and a spinner row for each null entry, over a list that the caller
 * owns and mutates. The constructor adds a scroll listener, but only if the RecyclerView already
 * has a LinearLayoutManager, so the layout manager must be set first. The listener calls the
 * registered OnLoadMoreListener when the last visible position comes within offset rows of the
 * end. isLoading blocks repeat triggers until the caller calls setLoaded, and
 * setEnableLoading(false) blocks them altogether.
 */
package com.dranono.arrangement.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dranono.dto.Arrangement;
import com.dranono_sathi.R;
import com.utilities.CommonUtility;
import com.utilities.OnLoadMoreListener;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

public class ArrangementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set when a trigger fires and cleared only by setLoaded, so continued scrolling during one
     * request does not call onLoadMore again.
     */
    private boolean isLoading;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Rows-from-the-end threshold; it also acts as a minimum size, since lists of 5 rows or fewer
     * never trigger.
     */
    private int offset = 5;

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private int VIEW_ITEM = 1;
    private int VIEW_PROGRESS = 0;

    private ArrayList<Arrangement> arrangements;

    private boolean isEnableLoading = true;
    private OnLoadMoreListener onLoadMoreListener;

    public void setEnableLoading(boolean isEnableLoading) {
        this.isEnableLoading = isEnableLoading;
    }

    public ArrangementAdapter(RecyclerView recyclerView, ArrayList<Arrangement> arrayList) {
        arrangements = arrayList;

        // With any other layout manager, no scroll listener is added and load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 20 rows, last visible position 15 gives 20 <= 20 and triggers; position
                    // 14 gives 20 <= 19 and does not.
                    if (isEnableLoading && !isLoading && totalItemCount <= (lastVisibleItem + offset)) {
                        // The count includes any placeholder row, so a first page of 5 or fewer
                        // records never asks for more.
                        if (totalItemCount > offset) {
                            // Set even when no listener is registered, which then blocks every
                            // later trigger until setLoaded.
                            // It comes before the call, so a request that fails at once can re-arm it.
                            isLoading = true;
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Any type other than VIEW_ITEM gets the progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.arrangement_item_layout,
                    parent, false);
            vh = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item_layout,
                    parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on the holder's class means a null entry, which always gets a
        // ProgressViewHolder, is never dereferenced here.
        if (holder instanceof ViewHolder) {
            Arrangement arrangement = arrangements.get(position);
            ViewHolder dataViewHolder = (ViewHolder) holder;
            dataViewHolder.tv_title.setText(arrangement.title);
            // The description cell shows the description, then the date, each followed by a line
            // break.
            dataViewHolder.tv_description.setText(arrangement.description + "\n" + arrangement.date + "\n");

        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.pb_progress.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null placeholder while one is present.
        return arrangements.size();
    }

    @Override
    public int getItemViewType(int position) {
        return arrangements.get(position) != null ? VIEW_ITEM : VIEW_PROGRESS;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The owner calls this after removing the placeholder, which re-arms the scroll trigger.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pb_progress;

        public ProgressViewHolder(final View itemView) {
            super(itemView);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            // Tints the spinner once, when the holder is created, not on each bind.
            CommonUtility.updateProgressBarColor(itemView.getContext(), pb_progress, R.color.app_blue);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_title;
        CustomTextView tv_description;

        public ViewHolder(View v) {
            super(v);
            tv_title = (CustomTextView)v.findViewById(R.id.tv_title);
            tv_description = (CustomTextView)v.findViewById(R.id.tv_description);
        }
    }
}
