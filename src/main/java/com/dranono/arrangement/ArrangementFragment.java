/*
 * Shows a paged list of Arrangement records with swipe-to-refresh. Setting up the view loads the
 * first page with a progress dialog. Scrolling near the end makes the adapter call onLoadMore,
 * which appends a null placeholder row and requests the next page, using the number of loaded
 * records as the offset. A successful page removes the placeholder, appends the records and, when
 * the page is empty, stops further automatic loading. An error does the same cleanup and, if
 * nothing is loaded yet, shows an error view with retry. The arrangements list is the same
 * instance the adapter renders, so every change to it is paired with an adapter notification.
 */
package com.dranono.arrangement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.application.MyApplication;
import com.dranono.arrangement.adapter.ArrangementAdapter;
import com.dranono.base.BaseFragment;
import com.dranono.dto.Arrangement;
import com.dranono_sathi.R;
import com.utilities.OnLoadMoreListener;
import com.utilities.viewes.AlertView;
import com.utilities.viewes.CustomTextView;
import com.norratec.RequestType;
import com.norratec.ResponseType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;
import java.util.List;

public class ArrangementFragment extends BaseFragment implements OnLoadMoreListener {
    /**
     * Page size sent as "limit"; "start" advances by the number of records already held, not by
     * page number.
     */
    private static final int LIMIT = 20;
    private SwipeRefreshLayout srl_arrangements;
    private RecyclerView rv_arrangements;
    /**
     * Shared by reference with the adapter; a trailing null marks the progress row while a
     * load-more request is pending.
     */
    private ArrayList<Arrangement> arrangements;
    private ArrangementAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrangements = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.arrangement));

        // rootView persists on the fragment across view recreation, so the views, listeners and
        // first request are set up only once and later calls return the cached view.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_arrangement_layout, container, false);

            initView();
            attachListener();
        }

        return rootView;
    }

    private void attachListener() {
        srl_arrangements.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for the records after those already loaded rather than
                // reloading from zero: with 20 loaded it sends start=20, without a dialog.
                callArrangementService(false, arrangements.size());
            }
        });
    }

    private void initView() {
        rv_arrangements = (RecyclerView) rootView.findViewById(R.id.rv_arrangements);
        srl_arrangements = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_arrangements);
        tv_no_data = (CustomTextView) rootView.findViewById(R.id.tv_no_data);

        srl_arrangements.setColorSchemeResources(R.color.app_blue);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_arrangements.setLayoutManager(layoutManager);

        // Creating the adapter on the still-empty list before the request means the scroll
        // listener and load-more hook already exist when data arrives.
        publishList();
        callArrangementService(true, arrangements.size());
    }

    private void callArrangementService(boolean showProgressDialog, int offset) {
        // The session id comes from the logged-in user when present, else the static fallback; the
        // dialog message is empty when no dialog is shown.
        new RestServiceHandler(activity, this,
                new String[] {"session_id", "start", "limit"},
                new Object[] {null != user ? user.sessionId : MyApplication.sessionId, offset, LIMIT},
                showProgressDialog ? "Please wait..." : "",
                showProgressDialog,
                RequestType.GET_ARRANGEMENT_LIST);
    }

    /**
     * Only a trailing null counts as the placeholder; after its removal, setLoaded re-arms the
     * adapter's scroll trigger.
     */
    public void arrangementServiceCallback(List<Arrangement> list) {
        //remove progress item
        if (arrangements.size() > 0) {
            if (arrangements.get(arrangements.size() - 1) == null) {
                arrangements.remove(arrangements.size() - 1);
                // After removal, the size equals the placeholder's former index: 21 entries with
                // null at 20 become 20, and position 20 is notified.
                adapter.notifyItemRemoved(arrangements.size());
                adapter.setLoaded();
            }
        }
        new AlertView(getContext(), (ViewGroup) getView()).remove();

        srl_arrangements.setVisibility(View.VISIBLE);
        srl_arrangements.setRefreshing(false);
        arrangements.addAll(list);
        // An empty page turns off automatic loading, and nothing in this class turns it back on,
        // so only pull-to-refresh can fetch more after that.
        if (list.size() > 0) {
            publishList();
        } else {
            adapter.setEnableLoading(false);
        }

        if (arrangements.size() == 0) {
            // The empty-state text appears only when no record at all is held, not merely when the
            // latest page was empty.
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onServiceCallbackError(int action, int errorCode, String errorMessage) {
        super.onServiceCallbackError(action, errorCode, errorMessage);
        srl_arrangements.setRefreshing(false);
        // A failed load-more drops its progress placeholder and lets the scroll listener fire again.
        if (arrangements.size() > 0 && arrangements.get(arrangements.size() - 1) == null) {
            arrangements.remove(arrangements.size() - 1);
            adapter.notifyItemRemoved(arrangements.size());
            adapter.setLoaded();
        }

        // Only with nothing loaded is the list hidden and replaced by an error view; a failure
        // after some data leaves the list visible with no message. Error codes other than the two
        // below build the view but never add it.
        if (arrangements.size() == 0) {
            srl_arrangements.setVisibility(View.INVISIBLE);
            AlertView errorView = new AlertView(activity, (ViewGroup) rootView);
            errorView.init();
            errorView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retries from the count at click time, which is 0 unless data arrived in the
                    // meantime.
                    callArrangementService(true, arrangements.size());
                }
            });

            switch (errorCode) {
                case ResponseType.NETWORK_ERROR:
                    errorView.set(getString(R.string.no_connection), getString(R.string.no_connection_desc));
                    errorView.add();
                    break;
                case ResponseType.SERVER_ERROR:
                    errorView.set(getString(R.string.error), getString(R.string.server_error_desc));
                    errorView.add();
                    break;
            }
        }
    }

    /**
     * The first call binds the adapter to the shared list and registers this fragment for
     * load-more; later calls just rebind all rows.
     */
    private void publishList() {
        if(adapter == null) {
            adapter = new ArrangementAdapter(rv_arrangements, arrangements);
            adapter.setOnLoadMoreListener(this);
            rv_arrangements.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        //add null in place the progress item to display progress
        arrangements.add(null);
        // Inserting at size-1 shows the spinner row; with 20 records, the list becomes 21 long and
        // the request below asks for start=20.
        adapter.notifyItemInserted(arrangements.size() - 1);
        // the progress placeholder is not a loaded item
        callArrangementService(false, arrangements.size() - 1);
    }
}
