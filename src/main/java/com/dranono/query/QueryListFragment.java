/*
 * Lists the user's submitted queries in pages of LIMIT items, with load-more and pull-to-refresh.
 * Every request passes the current item count as start, and queriesServiceCallback appends what
 * comes back to the same list the adapter holds. While a load-more request is running, a null
 * entry at the end of the list stands for the loading footer. Both the success and the error
 * callback remove that footer and call setLoaded so another load-more can start. If the list is
 * still empty after an error, the refresh layout is hidden and an alert with a retry button takes
 * its place.
 */
package com.dranono.query;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.application.MyApplication;
import com.dranono.base.BaseFragment;
import com.dranono.dto.Query;
import com.dranono.query.adapter.QueryAdapter;
import com.dranono_sathi.R;
import com.utilities.OnLoadMoreListener;
import com.utilities.viewes.AlertView;
import com.utilities.viewes.CustomTextView;
import com.norratec.RequestType;
import com.norratec.ResponseType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;
import java.util.List;

public class QueryListFragment extends BaseFragment implements OnLoadMoreListener{
    /**
     * Page size, sent as "limit" with every request.
     */
    private static final int LIMIT = 20;
    private RecyclerView rv_query;
    private SwipeRefreshLayout srl_query;
    private QueryAdapter adapter;
    private ArrayList<Query> queries;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queries = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.queries_and_complains));
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_query_list_layout, container, false);
            initView();
            attachListener();
        }
        return rootView;
    }

    private void attachListener() {
        srl_query.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks for items from the current count onward, so whatever arrives is appended
                // after the rows already shown.
                callQueryService(false, queries.size());
            }
        });
    }

    private void initView() {
        rv_query = (RecyclerView) rootView.findViewById(R.id.rv_query);
        srl_query = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_query);
        tv_no_data = (CustomTextView) rootView.findViewById(R.id.tv_no_data);
        srl_query.setColorSchemeResources(R.color.app_blue);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_query.setLayoutManager(linearLayoutManager);

        publishList();
        // Only this first load shows the progress dialog; later loads rely on the footer row or
        // the refresh spinner.
        callQueryService(true, queries.size());
    }

    /**
     * isProgress sets both whether a dialog is shown and its text; start is the offset of the
     * first item wanted.
     */
    private void callQueryService(boolean isProgress, int start){
        new RestServiceHandler(activity, this
            , new String[]{"session_id", "start", "limit"}
            , new Object[]{(user != null ? user.sessionId : MyApplication.sessionId), start, LIMIT}
            , (isProgress ? "Please wait..." : ""), isProgress, RequestType.GET_QUERIES);
    }

    public void queriesServiceCallback(List<Query> queryList) {
        // drop the loading footer added by onLoadMore
        if(queries.size() > 0 && queries.get(queries.size() - 1) == null){
            // The removal index equals the new size: with 20 rows plus a footer at index 20, the
            // list drops back to 20 and position 20 is reported removed.
            queries.remove(queries.size() - 1);
            adapter.notifyItemRemoved(queries.size());
            adapter.setLoaded();
        }
        // Removes any retry alert left by an earlier failed load, then shows the list again.
        AlertView alertView = new AlertView(getContext(), (ViewGroup) this.getView());
        alertView.remove();
        srl_query.setVisibility(View.VISIBLE);
        srl_query.setRefreshing(false);
        queries.addAll(queryList);
        // An empty page means there are no more items, so further load-more calls are switched
        // off; any non-empty page redraws the list.
        if(queryList.size() > 0){
            publishList();
        }else{
            adapter.setEnableLoad(false);
        }
        // The no-data text depends on the whole list, not just on the last page.
        if(queries.size() == 0){
            tv_no_data.setVisibility(View.VISIBLE);
        }else{
            tv_no_data.setVisibility(View.GONE);
        }
    }

    private void publishList() {
        if (adapter == null) {
            adapter = new QueryAdapter(activity, rv_query, queries);
            adapter.setOnLoadMoreListener(this);
            rv_query.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        // null item is shown as the loading footer
        queries.add(null);
        adapter.notifyItemInserted(queries.size() - 1);
        // The offset leaves out the footer: with 40 rows and the footer at index 40 the list size
        // is 41, so start is 40.
        callQueryService(false, queries.size() - 1);
    }

    @Override
    public void onServiceCallbackError(int serviceId, int responseCode, String message) {
        super.onServiceCallbackError(serviceId, responseCode, message);
        // Stops the refresh spinner whatever the error was.
        srl_query.setRefreshing(false);
        // A failed load-more drops its footer and lets the scroll listener fire again.
        if(queries.size() > 0 && queries.get(queries.size() - 1) == null){
            queries.remove(queries.size() - 1);
            adapter.notifyItemRemoved(queries.size());
            adapter.setLoaded();
        }
        // When rows are already shown they stay visible and only the base class handling above
        // applies.
        if(queries.size() == 0){
            srl_query.setVisibility(View.INVISIBLE);
            AlertView alertView = new AlertView(activity, (ViewGroup) rootView);
            alertView.init();
            alertView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callQueryService(true, queries.size());
                }
            });
            // Only server and network errors add the alert; for any other code the list stays
            // hidden and no alert is added.
            switch (responseCode){
                case ResponseType.SERVER_ERROR:
                    alertView.set(getString(R.string.error), getString(R.string.server_error_desc));
                    alertView.add();
                    break;
                case ResponseType.NETWORK_ERROR:
                    alertView.set(getString(R.string.no_connection), getString(R.string.no_connection_desc));
                    alertView.add();
                    break;
                default :
                    break;
            }
        }
    }
}
