/*
 * Shows a pull-to-refresh list of contact groups fetched with a session-scoped REST request, and
 * an alert with a retry button when a load fails while the list is empty. onCreate makes the list
 * once. The first onCreateView inflates the layout, binds an adapter to that same list and starts
 * a request with a progress dialog, and later pulls repeat the request without one. Results are
 * copied into the list in place so the adapter sees them. Errors stop the refresh spinner, and a
 * full-screen alert replaces the list only when nothing is loaded yet.
 */
package com.dranono.contact;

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
import com.dranono.contact.adapter.ContactAdapter;
import com.dranono.dto.ContactGroup;
import com.dranono_sathi.R;
import com.utilities.viewes.AlertView;
import com.utilities.viewes.CustomTextView;
import com.norratec.RequestType;
import com.norratec.ResponseType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;
import java.util.List;

public class ImportantContactFragment extends BaseFragment {

    private RecyclerView rv_important_contact;
    private SwipeRefreshLayout srl_contact;
    private ContactAdapter adapter;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<ContactGroup> contactsGroups;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, before any view exists, so the adapter built in
        // initView and later callbacks all share it.
        contactsGroups = new ArrayList<ContactGroup>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.important_contact));
        // The inflated rootView is kept and reused when the view is recreated, so view lookup,
        // listeners and the first request run only once, while the title is set on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_important_contact_layout, container, false);
            initView();
            attachListener();
        }
        return rootView;
    }

    private void attachListener() {
        srl_contact.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing false skips the progress dialog because the pull spinner already shows
                // progress.
                callImportantContactService(false);
            }
        });
    }

    private void initView() {
        rv_important_contact = (RecyclerView) rootView.findViewById(R.id.rv_important_contact);
        srl_contact = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_contact);
        srl_contact.setColorSchemeResources(R.color.app_blue);
        tv_no_data = (CustomTextView) rootView.findViewById(R.id.tv_no_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_important_contact.setLayoutManager(linearLayoutManager);
        // Attaches the adapter to the still-empty list before the request so the first result only
        // needs a notify.
        publishList();
        callImportantContactService(true);
    }

    private void callImportantContactService(boolean showProgressDialog) {
        // Uses the logged-in user's session id when a user is present, otherwise the
        // application-wide one; the message is empty when no dialog is shown.
        new RestServiceHandler(activity, this,
                new String[] {"session_id", },
                new Object[] {user != null ? user.sessionId : MyApplication.sessionId },
                showProgressDialog ? "Please wait..." : "", showProgressDialog, RequestType.IMPORTANT_CONTACT_REQUEST);
    }

    /**
     * The first call creates and attaches the adapter around contactsGroups; every later call just
     * tells it the data changed.
     */
    private void publishList() {
        if (adapter == null) {
            adapter = new ContactAdapter(activity, contactsGroups);
            rv_important_contact.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void importantContactServiceCallback(List<ContactGroup> contactsGroups) {
        // Clear then addAll keeps the list object the adapter holds, instead of handing it a new
        // one.
        this.contactsGroups.clear();
        this.contactsGroups.addAll(contactsGroups);

        // Removes any alert an earlier failed load put over this view.
        new AlertView(getContext(), (ViewGroup) getView()).remove();

        // The error path may have hidden the list, so it is made visible again here.
        srl_contact.setVisibility(View.VISIBLE);
        srl_contact.setRefreshing(false);
        publishList();

        // With zero groups the list stays empty and the no-data text is shown instead.
        if (this.contactsGroups.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onServiceCallbackError(int requestCode, int errorType, String errorMessage) {
        super.onServiceCallbackError(requestCode, errorType, errorMessage);
        // Stops the spinner for both pull and retry requests.
        srl_contact.setRefreshing(false);

        // If groups are already shown, a failed refresh keeps them and shows no alert; only an
        // empty list is hidden and replaced by the alert.
        if (contactsGroups.size() == 0) {
            srl_contact.setVisibility(View.INVISIBLE);
            AlertView alertView = new AlertView(activity, (ViewGroup) rootView);
            alertView.init();
            alertView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the progress dialog because the list is hidden and gives no
                    // other feedback.
                    callImportantContactService(true);
                }
            });

            // The alert is added only for the network and server error types, each with its own
            // title and description.
            switch (errorType) {
                case ResponseType.NETWORK_ERROR:
                    alertView.set(getString(R.string.no_connection), getString(R.string.no_connection_desc));
                    alertView.add();
                    break;

                case ResponseType.SERVER_ERROR:
                    alertView.set(getString(R.string.error), getString(R.string.server_error_desc));
                    alertView.add();
                    break;
            }
        }
    }
}
