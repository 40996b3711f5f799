/*
 * Draws preset query groups as collapsible sections, with a next-button row wherever the list
 * holds null. Each group row fills its inner list with one checkbox row per query, each built by
 * its own AsyncTask, and expands or collapses when its heading gains or loses focus. Tapping a
 * query's checkbox or the next button redraws the list and opens QueryFragment with that query's
 * title, or empty text, as the "queries" argument. The list belongs to the caller and is read
 * directly on every bind, so the caller must notify after changing it.
 */
package com.dranono.query.adapter;

import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dranono.base.MainActivity;
import com.dranono.dto.PresetQuery;
import com.dranono.dto.PresetQueryGroup;
import com.dranono.query.QueryFragment;
import com.dranono_sathi.R;
import com.utilities.viewes.CustomButton;
import com.utilities.viewes.CustomCheckBox;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLinearLayout;

public class PresetQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; onCreateViewHolder treats any value other than
     * ITEM_GROUP as the next row.
     */
    private static final int ITEM_GROUP = 0;
    private static final int ITEM_NEXT = 1;
    private AppCompatActivity activity;
    private ArrayList<PresetQueryGroup> presetQueryGroups;
    private LayoutInflater inflater;

    public PresetQueryAdapter(AppCompatActivity activity, ArrayList<PresetQueryGroup> presetQueryGroups){
        this.presetQueryGroups = presetQueryGroups;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if(viewType == ITEM_GROUP){
            convertView = inflater.inflate(R.layout.preset_query_group_item_layout, parent, false);
            return new ViewHolder(convertView);
        }else{
            convertView = inflater.inflate(R.layout.next_item_layout, parent, false);
            return new NextViewHolder(convertView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for the next row; it is dereferenced only in the group branch.
        final PresetQueryGroup presetQueryGroup = presetQueryGroups.get(position);
        if(holder instanceof ViewHolder){
            final ViewHolder _holder = (ViewHolder) holder;
            _holder.tv_title.setText(presetQueryGroup.title);
            // Holders are reused, so rows from the previously bound group have to be removed
            // before new ones are added.
            _holder.ll_queries.removeAllViews();
            // Rows of tasks from an earlier bind of this holder are dropped when they arrive.
            final Object binding = new Object();
            _holder.ll_queries.setTag(binding);
            if(presetQueryGroup.presetQueries != null && presetQueryGroup.presetQueries.size() > 0){
                for(final PresetQuery query : presetQueryGroup.presetQueries){

                    AsyncTask<PresetQuery, Void, View> task = new AsyncTask<PresetQuery, Void, View>() {

                        @Override
                        protected View doInBackground(PresetQuery... params) {
                            // Inflated with no parent, so the row gets its layout params only when
                            // addView puts it into ll_queries.
                            final View convertView = inflater.inflate(R.layout.preset_query_item_layout, null, false);
                            final PresetQuery query   = params[0];
                            // View setup is posted to the UI thread; the checkbox shows the
                            // query's current selection flag and keeps the query object in its tag
                            // for the click handler.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CustomCheckBox cb_query = (CustomCheckBox) convertView.findViewById(R.id.cb_query);
                                    cb_query.setText(query.title);
                                    cb_query.setChecked(query.isSelected);
                                    cb_query.setTag(query);
                                    cb_query.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A tap opens the form with this single query's title
                                            // instead of building up a selection of several.
                                            PresetQuery query = (PresetQuery) v.getTag();
                                            gotoNext(query.title);
                                        }
                                    });
                                }
                            });
                            return convertView;
                        }

                        @Override
                        protected void onPostExecute(View view) {
                            super.onPostExecute(view);
                            // An identity check, not equals: only a task created by the latest
                            // bind of this holder may add its row.
                            if (_holder.ll_queries.getTag() == binding) _holder.ll_queries.addView(view);
                        }
                    };
                    task.execute(query);
                }
            }else{
                // A group with a null or empty query list gets one row that shows the no-data text
                // in place of a checkbox.
                View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.preset_query_item_layout, null, false);
                view.findViewById(R.id.cb_query).setVisibility(View.GONE);
                view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                _holder.ll_queries.addView(view);
            }
        }else{
            NextViewHolder _holder = (NextViewHolder) holder;
            _holder.btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("");
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries mark the next-button row; PresetQueryFragment appends one after each load.
        return presetQueryGroups.get(position) != null ? ITEM_GROUP : ITEM_NEXT;
    }

    private void gotoNext(String title){
        // Redraws the rows so the checkboxes match the current selection flags before the screen
        // changes.
        notifyDataSetChanged();
        // The activity is cast to MainActivity for the push below, so this adapter must be given a
        // MainActivity.
        QueryFragment queryFragment = new QueryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("queries", title);
        queryFragment.setArguments(bundle);
        ((MainActivity)activity).pushFragment(queryFragment, true);
    }

    @Override
    public int getItemCount() {
        return presetQueryGroups.size();
    }

    private void rotateDropdown(View v, boolean rotate) {
        // Example: rotate true animates from 0 to 180 degrees, false from 180 back to 0, each over
        // 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation", rotate ? 0 : 180, rotate ? 180 : 0);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Focus serves as the open state: the heading is focusable in touch mode, and since only one
     * view holds focus at a time, opening one section collapses the section that had focus.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        ExpandableLinearLayout ell_queries;
        CustomTextView tv_title;
        CustomTextView tv_dropdown;
        LinearLayout ll_queries;
        LinearLayout ll_heading;

        public ViewHolder(View itemView) {
            super(itemView);
            ell_queries = (ExpandableLinearLayout) itemView.findViewById(R.id.ell_queries);
            tv_title = (CustomTextView) itemView.findViewById(R.id.tv_title);
            ll_queries = (LinearLayout) itemView.findViewById(R.id.ll_queries);
            ll_heading = (LinearLayout) itemView.findViewById(R.id.ll_heading);
            tv_dropdown = (CustomTextView) itemView.findViewById(R.id.tv_dropdown);
            ll_heading.setOnClickListener(this);
            ll_heading.setFocusableInTouchMode(true);
            ll_heading.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                ell_queries.expand();
                rotateDropdown(tv_dropdown, true);
            }else{
                ell_queries.collapse();
                rotateDropdown(tv_dropdown, false);
            }
        }

        @Override
        public void onClick(View v) {
            // A second tap on an open heading clears its focus, which collapses the section
            // through onFocusChange.
            if(ll_heading.isFocused()){
                ll_heading.clearFocus();
                System.out.println("clear focus");
            }else{
                System.out.println("request focus");
                ll_heading.requestFocus();
            }
        }
    }

    /**
     * Holds the button of the next row; its click handler is set in onBindViewHolder.
     */
    public class NextViewHolder extends RecyclerView.ViewHolder{
        CustomButton btn_next;

        public NextViewHolder(View itemView) {
            super(itemView);
            btn_next = (CustomButton) itemView.findViewById(R.id.btn_next);
        }
    }
}
