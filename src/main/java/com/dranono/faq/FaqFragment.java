/*
 * Shows the FAQ groups in a vertical list. The first time the view is created, it inflates the
 * layout, attaches a FaqAdapter over this fragment's own list and sends a GET_FAQ_REQUEST. The
 * groups come back through faqServiceCallback, which refills that same list in place and shows the
 * no-data text when it is empty.
 */
package com.dranono.faq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.application.MyApplication;
import com.dranono.base.BaseFragment;
import com.dranono.dto.FaqGroup;
import com.dranono.faq.adapter.FaqAdapter;
import com.dranono_sathi.R;
import com.utilities.viewes.CustomTextView;
import com.norratec.RequestType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of questions, each expanding to its questions and answers.
 */
public class FaqFragment extends BaseFragment {

    private RecyclerView rv_faq;
    private FaqAdapter adapter;
    private ArrayList<FaqGroup> faqGroups;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and handed to the adapter, so callbacks must change
        // its contents rather than assign a new list.
        faqGroups = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.faq));
        // When rootView is already set by an earlier call, the same view is returned and no new
        // request is sent; only the title is set again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_faq_layout, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        rv_faq = (RecyclerView) rootView.findViewById(R.id.rv_faq);
        tv_no_data = (CustomTextView) rootView.findViewById(R.id.tv_no_data);
        rv_faq.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FaqAdapter(activity, faqGroups);
        rv_faq.setAdapter(adapter);
        // The user's session id is sent when a user is set, otherwise the app-wide
        // MyApplication.sessionId.
        new RestServiceHandler(activity, this, new String[]{"session_id"},
                new Object[]{user != null ? user.sessionId : MyApplication.sessionId}, RequestType.GET_FAQ_REQUEST);
    }

    public void faqServiceCallback(List<FaqGroup> faqGroups) {
        // Clearing and refilling keeps the list object the adapter holds; assigning a new list
        // here would leave the adapter showing the old one.
        this.faqGroups.clear();
        this.faqGroups.addAll(faqGroups);
        adapter.notifyDataSetChanged();
        // Two groups hide the text and zero groups show it.
        tv_no_data.setVisibility(this.faqGroups.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
