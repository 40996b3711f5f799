/*
 * Binds each FaqGroup to a row made of a heading and a nested layout filled with one
 * question-and-answer view per Faq. The list is held by reference, so the fragment's changes
 * appear after notifyDataSetChanged. Expansion is driven by focus: a tap on the heading gives or
 * clears its focus, and the focus change expands or collapses the group and turns the arrow. Only
 * one view in a window holds focus at a time, so opening one group takes focus from an open one,
 * which collapses it.
 */
package com.dranono.faq.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dranono.dto.Faq;
import com.dranono.dto.FaqGroup;
import com.dranono_sathi.R;
import com.utilities.CommonUtility;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLinearLayout;

/**
 * One expandable row per group holding its questions and answers. The list is the fragment's own.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {

    private final ArrayList<FaqGroup> faqGroups;
    private final LayoutInflater inflater;

    public FaqAdapter(Activity activity, ArrayList<FaqGroup> faqGroups) {
        this.faqGroups = faqGroups;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.faq_group_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FaqGroup faqGroup = faqGroups.get(position);
        holder.tv_title.setText(faqGroup.groupName);
        // Rows are recycled, so the question views from the group bound before must go first;
        // without this, questions would pile up across groups.
        holder.ll_faqs.removeAllViews();
        for (Faq faq : faqGroup.faqs) {
            // The parent is passed only for layout params with attachToRoot false, because the
            // view is added explicitly below.
            View view = inflater.inflate(R.layout.faq_item_layout, holder.ll_faqs, false);
            ((CustomTextView) view.findViewById(R.id.tv_question)).setText(faq.question);
            ((CustomTextView) view.findViewById(R.id.tv_answer)).setText(faq.answer);
            holder.ll_faqs.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return faqGroups.size();
    }

    /**
     * As in the other group lists, the heading's focus drives expand and collapse.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        ExpandableLinearLayout ell_faq;
        CustomTextView tv_title, tv_dropdown;
        LinearLayout ll_faqs, ll_heading;

        public ViewHolder(View itemView) {
            super(itemView);
            ell_faq = (ExpandableLinearLayout) itemView.findViewById(R.id.ell_faq);
            tv_title = (CustomTextView) itemView.findViewById(R.id.tv_title);
            tv_dropdown = (CustomTextView) itemView.findViewById(R.id.tv_dropdown);
            ll_faqs = (LinearLayout) itemView.findViewById(R.id.ll_faqs);
            ll_heading = (LinearLayout) itemView.findViewById(R.id.ll_heading);
            ll_heading.setOnClickListener(this);
            // A plain LinearLayout doesn't take focus from a touch unless this is set, and the
            // focus listener below relies on that.
            ll_heading.setFocusableInTouchMode(true);
            ll_heading.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus expands and losing it collapses, and the arrow turns to match: down on
            // expand, back up on collapse.
            if (hasFocus) {
                ell_faq.expand();
            } else {
                ell_faq.collapse();
            }
            CommonUtility.rotateDropdown(tv_dropdown, hasFocus);
        }

        @Override
        public void onClick(View v) {
            // A tap toggles: a focused heading clears its focus, which collapses the group, and an
            // unfocused one requests focus, which expands it.
            if (ll_heading.isFocused()) {
                ll_heading.clearFocus();
            } else {
                ll_heading.requestFocus();
            }
        }
    }
}
