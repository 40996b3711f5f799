/*
 * Shows a list of queries in a RecyclerView, each with its date, description and any dated
 * replies, and shows a null list entry as a progress row. The constructor hooks a scroll listener,
 * but only when the layout manager is a LinearLayoutManager. The listener calls the load-more
 * listener once the last visible row comes within offset rows of the end. isLoading then blocks
 * further calls until the caller runs setLoaded, and setEnableLoad can switch paging off. Reply
 * rows are built by one AsyncTask per reply and added to the row only while the holder still shows
 * the same query.
 */
package com.dranono.query.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dranono.dto.Query;
import com.dranono.dto.ReplyQuery;
import com.dranono_sathi.R;
import com.utilities.CommonUtility;
import com.utilities.OnLoadMoreListener;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

/**
 * Adapter For Query List View
 */
public class QueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private final AppCompatActivity activity;
    private LayoutInflater inflater;
    private ArrayList<Query> queries;
    private RecyclerView rv_queries;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Both are refreshed on every scroll event, even while paging is disabled.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * offset is how close to the end the last visible row must be before loading more. The two
     * view type values are what getItemViewType returns.
     */
    private int offset = 5, VIEW_ITEM = 1, VIEW_PROGRESS = 0;
    /**
     * isLoading stops repeated load calls while one is pending. isEnableLoad lets the caller turn
     * scroll paging off entirely.
     */
    private boolean isLoading, isEnableLoad = true;

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_reply;
        CustomTextView tv_query_date, tv_description;

        public ViewHolder(View view) {
            super(view);
            ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
            tv_query_date = (CustomTextView) view.findViewById(R.id.tv_query_date);
            tv_description = (CustomTextView) view.findViewById(R.id.tv_description);
        }
    }

    public QueryAdapter(final AppCompatActivity activity, RecyclerView recyclerView, ArrayList<Query> queries) {

        this.queries = queries;
        this.activity = activity;
        this.context = recyclerView.getContext();
        this.rv_queries = recyclerView;
        inflater = activity.getLayoutInflater();

        // Other layout managers get no scroll listener, so they never trigger load-more.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            rv_queries.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    if (!isEnableLoad) return;
                    // Example with offset 5: with 20 rows, the load fires once the last visible
                    // position reaches 15, since 20 <= 15 + 5. A list of 5 or fewer rows never
                    // triggers, because of the final check.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + offset) && totalItemCount > offset) {
                        // Set even without a listener, so no further load fires until setLoaded()
                        // is called.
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

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pb_progress;

        public ProgressViewHolder(View view) {
            super(view);
            pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
            CommonUtility.updateProgressBarColor(view.getContext(), pb_progress, R.color.app_blue);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than VIEW_ITEM gets the progress row, so a null entry ends up here.
        if (viewType == VIEW_ITEM) {
            View view = inflater.inflate(R.layout.query_item_layout, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            View progressView = inflater.inflate(R.layout.progress_item_layout, parent, false);
            viewHolder = new ProgressViewHolder(progressView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only item holders read the list, because null entries are bound as ProgressViewHolder.
        if (holder instanceof ViewHolder) {
            final Query query = queries.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_query_date.setText(CommonUtility.getFormattedDate(query.queryDate));
            viewHolder.tv_description.setText(query.description);
            // A recycled holder may still hold reply views from the query it showed before, so
            // those are cleared first.
            viewHolder.ll_reply.removeAllViews();
            // Replies of tasks from an earlier bind of this holder are dropped when they arrive.
            final Object binding = new Object();
            viewHolder.ll_reply.setTag(binding);
            for (ReplyQuery replyQuery : query.replyQueries) {
                // Replies with an empty replyDate are not shown.
                if (replyQuery.replyDate.length() <= 0) continue;
                new AsyncTask<ReplyQuery, Void, View>() {
                    View view;
                    @Override
                    protected View doInBackground(final ReplyQuery... replyQueries) {
                        // The row is inflated without being attached. The text is filled in on the
                        // UI thread by the posted runnable, and the view is attached in
                        // onPostExecute.
                        view = inflater.inflate(R.layout.query_reply_item_layout, (ViewGroup) viewHolder.itemView, false);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ReplyQuery replyQuery = replyQueries[0];
                                CustomTextView tv_reply_date = (CustomTextView) view.findViewById(R.id.tv_reply_date);
                                CustomTextView tv_reply_message = (CustomTextView) view.findViewById(R.id.tv_reply);
                                tv_reply_date.setText(CommonUtility.getFormattedDate(replyQuery.replyDate));
                                tv_reply_message.setText(replyQuery.replyMessage);
                            }
                        });
                        return view;
                    }

                    @Override
                    protected void onPostExecute(View view) {
                        super.onPostExecute(view);
                        // If the holder was rebound before this task finished, the tag differs and
                        // the view is dropped instead of being added to another query's row.
                        if (viewHolder.ll_reply.getTag() == binding) viewHolder.ll_reply.addView(view);
                    }
                }.execute(replyQuery);
            }
        } else {
            ((ProgressViewHolder) holder).pb_progress.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any null progress entries.
        return queries.size();
    }

    /**
     * Must be called after each load attempt ends, whether it succeeds or fails. Until then,
     * scrolling never asks for more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list is shown as a progress row.
        return queries.get(position) != null ? VIEW_ITEM : VIEW_PROGRESS;
    }

    public void setEnableLoad(boolean enableLoad) {
        this.isEnableLoad = enableLoad;
    }
}
