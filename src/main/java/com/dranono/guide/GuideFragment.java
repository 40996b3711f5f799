/*
 * Shows the guide list, fetched from the server in pages of LIMIT items and appended as the user
 * scrolls or pulls to refresh. initView attaches an empty adapter and requests the first page from
 * offset 0 with a progress dialog. guideServiceCallback appends each page it receives, while
 * onLoadMore first adds a null row as a loading placeholder that the next callback or error
 * removes. An empty page turns off further load-more, and an error with nothing loaded swaps the
 * list for a retry alert. The fragment also asks for the phone-call permission when its view is
 * first built.
 */
package com.dranono.guide;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.application.MyApplication;
import com.dranono.base.BaseActivity;
import com.dranono.base.BaseFragment;
import com.dranono.dto.GuideGroup;
import com.dranono.guide.adapter.GuideAdapter;
import com.dranono_sathi.R;
import com.utilities.OnLoadMoreListener;
import com.utilities.PermissionManager;
import com.utilities.PreferenceUtility;
import com.utilities.viewes.AlertView;
import com.utilities.viewes.CustomTextView;
import com.norratec.RequestType;
import com.norratec.ResponseType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment implements OnLoadMoreListener {

    /**
     * Page size sent with every request; the start offset is the count of items already held.
     */
    private static final int LIMIT = 20;
    private static final int CALL_PERMISSION_REQUEST = 1;
    private RecyclerView rv_guide;
    private SwipeRefreshLayout srl_guide;
    private ArrayList<GuideGroup> guideGroups;
    private GuideAdapter adapter;
    private PermissionManager permissionManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionManager = PermissionManager.getInstance(activity);
        guideGroups = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.haj_guide));
        // The view is inflated and set up only once, so reattaching the fragment keeps the loaded
        // list instead of fetching again; the title is still set every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_layout, container, false);
            initView();
            attachListener();
        }
        return rootView;
    }

    private void attachListener() {
        srl_guide.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh asks for the page after the items already shown and appends
                // it, without clearing the list or showing a progress dialog.
                callGuideService(false, guideGroups.size());
            }
        });
    }

    private void initView() {
        rv_guide = (RecyclerView) rootView.findViewById(R.id.rv_guide);
        srl_guide = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_guide);
        tv_no_data = (CustomTextView) rootView.findViewById(R.id.tv_no_data);
        srl_guide.setColorSchemeResources(R.color.app_blue);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv_guide.setLayoutManager(llm);
        publishList();
        callGuideService(true, 0);
        // Both listener methods are empty, so the grant or refusal of CALL_PHONE has no effect in
        // this fragment.
        permissionManager.setOnRequestPermissionListener(new PermissionManager.OnRequestPermissionListener() {
            @Override
            public void onRequestGranted(int requestCode, String permission) {

            }

            @Override
            public void onRequestDeclined(int requestCode, String permission) {

            }
        });
        permissionManager.loadPermission(android.Manifest.permission.CALL_PHONE, CALL_PERMISSION_REQUEST);
    }

    private void callGuideService(boolean showProgress, int start) {
        // This fragment is passed as the handler's receiver, and the session id comes from the
        // logged-in user when there is one, otherwise from the application. The language defaults
        // to "en" when no preference is saved.
        new RestServiceHandler(
                activity,
                this,
                new String[]{
                        "session_id",
                        "start",
                        "limit",
                        "language"
                },
                new Object[]{
                        user != null ? user.sessionId : MyApplication.sessionId,
                        start,
                        LIMIT,
                        PreferenceUtility.getInstance(activity).getString("LANGUAGE", "en")
                },
                showProgress ? "Please wait..." : "",
                showProgress,
                RequestType.GET_GUIDE_LIST
        );
    }

    /**
     * Worked case: with 20 loaded items, onLoadMore makes the size 21 with a null at index 20;
     * here the null is removed and index 20 is notified, the size is back to 20, and the next page
     * is appended after it.
     */
    public void guideServiceCallback(List<GuideGroup> guides) {
        if (guideGroups.size() > 0 && guideGroups.get(guideGroups.size() - 1) == null) {
            guideGroups.remove(guideGroups.size() - 1);
            adapter.notifyItemRemoved(guideGroups.size());
            adapter.setLoaded();
        }
        new AlertView(getContext(), (ViewGroup) getView()).remove();
        srl_guide.setVisibility(View.VISIBLE);
        srl_guide.setRefreshing(false);
        // An empty page disables load-more so scrolling to the end stops sending requests; a
        // non-empty one refreshes the whole adapter.
        guideGroups.addAll(guides);
        if (guides.size() > 0) {
            publishList();
        } else {
            adapter.setEnableLoad(false);
        }
        // The empty-data text shows only when nothing at all has been loaded, not when a later
        // page comes back empty.
        if (guideGroups.size() == 0) tv_no_data.setVisibility(View.VISIBLE);
        else tv_no_data.setVisibility(View.GONE);
    }

    private void publishList() {
        // On the first call from initView the list is still empty, so this attaches the adapter
        // and later calls only notify it.
        if (adapter == null) {
            adapter = new GuideAdapter(activity, rv_guide, guideGroups);
            adapter.setOnLoadMoreListener(this);
            rv_guide.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        guideGroups.add(null);
        adapter.notifyItemInserted(guideGroups.size() - 1);
        // the progress placeholder is not a loaded item
        callGuideService(false, guideGroups.size() - 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending thumbnail loads once the view is gone, since their callbacks would target
        // views that no longer exist.
        BaseActivity.imageLoader.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the permission manager can match the result to the request it made with
        // CALL_PERMISSION_REQUEST.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onServiceCallbackError(int requestCode, int errorCode, String errorMessage) {
        super.onServiceCallbackError(requestCode, errorCode, errorMessage);
        srl_guide.setRefreshing(false);
        // A failed load-more drops its null placeholder and lets the scroll listener fire again.
        if (guideGroups.size() > 0 && guideGroups.get(guideGroups.size() - 1) == null) {
            guideGroups.remove(guideGroups.size() - 1);
            adapter.notifyItemRemoved(guideGroups.size());
            adapter.setLoaded();
        }
        // The alert replaces the list only when nothing has been loaded yet; if items are already
        // showing, the error leaves them in place.
        if (guideGroups.size() == 0) {
            srl_guide.setVisibility(View.INVISIBLE);
            AlertView alertView = new AlertView(activity, (ViewGroup) rootView);
            alertView.init();
            alertView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Since this branch runs only with an empty list, the retry always asks for
                    // the first page, from offset 0, with a progress dialog.
                    callGuideService(true, guideGroups.size());
                }
            });
            switch (errorCode) {
                case ResponseType.SERVER_ERROR:
                    alertView.set(getString(R.string.error), getString(R.string.server_error_desc));
                    alertView.add();
                    break;
                case ResponseType.NETWORK_ERROR:
                    alertView.set(getString(R.string.no_connection), getString(R.string.no_connection_desc));
                    alertView.add();
                    break;
            }
        }
    }
}
