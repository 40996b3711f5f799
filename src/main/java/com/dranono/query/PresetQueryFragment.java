/*
 * Shows preset query groups in a list and passes the chosen queries to the query form. The group
 * list is created empty in onCreate and handed to PresetQueryAdapter once, by reference, so each
 * load only refills that same list and notifies the adapter. The view is inflated and the fetch
 * sent only when rootView is null, so coming back to this fragment reuses the list without a new
 * request. Pressing next joins the selected queries into numbered text and passes it to
 * QueryFragment under the "queries" key.
 */
package com.dranono.query;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.application.MyApplication;
import com.dranono.base.BaseFragment;
import com.dranono.dto.PresetQuery;
import com.dranono.dto.PresetQueryGroup;
import com.dranono.query.adapter.PresetQueryAdapter;
import com.dranono_sathi.R;
import com.norratec.RequestType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;
import java.util.List;

public class PresetQueryFragment extends BaseFragment {
    private RecyclerView rv_queries;
    /**
     * Read directly by the adapter; after each load it ends with a null entry, which the adapter
     * draws as the next-button row.
     */
    private ArrayList<PresetQueryGroup> presetQueryGroups;
    private PresetQueryAdapter presetQueryAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presetQueryGroups = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.queries_and_complains));
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_preset_query_layout, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        rv_queries = (RecyclerView)rootView.findViewById(R.id.rv_queries);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_queries.setLayoutManager(linearLayoutManager);
        // The adapter is attached before the request so the empty list shows at once; the callback
        // then only needs notifyDataSetChanged.
        publishQueries();
        callGetPresetQueriesService();
    }

    @Override
    public void onButtonClick(View v) {
        super.onButtonClick(v);
        switch (v.getId()){
            case R.id.btn_history:
                QueryListFragment queryListFragment = new QueryListFragment();
                activity.pushFragment(queryListFragment, true);
                break;

            case R.id.btn_next:
                QueryFragment queryFragment = new QueryFragment();
                Bundle bundle = new Bundle();
                // This key must match the one QueryFragment reads in onCreate.
                bundle.putString("queries", getSelectedQueries());
                queryFragment.setArguments(bundle);
                activity.pushFragment(queryFragment, true);
                break;
        }
    }

    /**
     * Builds numbered lines from the selected queries in group order and clears each flag as it
     * goes, so the checkboxes start unchecked when the user comes back. Example: with "Delay" and
     * "Refund" selected the result is "1. Delay\n2. Refund\n"; with none selected it is the empty
     * string.
     */
    private String getSelectedQueries() {
        String arg = "";
        int index = 1;
        for(PresetQueryGroup group : presetQueryGroups){
            // the list ends with a null entry for the "next" row
            if(group == null || group.presetQueries == null){
                continue;
            }
            for (PresetQuery query : group.presetQueries){
                if(query.isSelected){
                    query.isSelected = false;
                    arg += index + ". " + query.title + "\n";
                    index++;
                }
            }
        }
        // Redraws the checkboxes now that their flags have been cleared above.
        presetQueryAdapter.notifyDataSetChanged();
        return arg;
    }

    private void callGetPresetQueriesService(){
        // Sends the logged-in user's session when there is a user, otherwise the application-wide
        // session.
        new RestServiceHandler(activity, this
                , new String[]{"session_id"}
                , new Object[]{(user != null ? user.sessionId : MyApplication.sessionId)}
                , RequestType.GET_PRESET_QUERIES_REQUEST);
    }

    public void getPresetQueriesServiceCallback(List<PresetQueryGroup> presetQueries) {
        // Clearing first keeps a repeated load from duplicating groups or leaving an earlier null
        // row in the middle of the list.
        presetQueryGroups.clear();
        presetQueryGroups.addAll(presetQueries);
        // trailing null is shown as the "next" button row
        presetQueryGroups.add(null);
        publishQueries();
    }

    @Override
    public void onServiceCallbackError(int serviceId, int responseCode, String message) {
        super.onServiceCallbackError(serviceId, responseCode, message);
    }

    private void publishQueries() {
        if (presetQueryAdapter == null) {
            presetQueryAdapter = new PresetQueryAdapter(activity, presetQueryGroups);
            rv_queries.setAdapter(presetQueryAdapter);
        } else {
            presetQueryAdapter.notifyDataSetChanged();
        }
    }
}
