/*
 * Shows a paged list of notifications with pull-to-refresh and load-more, backed by one list that
 * the fragment and its adapter share. The adapter's scroll listener calls onLoadMore. That appends
 * a null loading row and requests the next page, with the count of loaded rows as its start.
 * notificationServiceCallback takes a page and onServiceCallbackError a failure. Each drops the
 * loading row, re-arms the adapter and decides between the list, the empty message and a
 * full-screen alert. Rows whose ids were saved under the "NOTIFICATION" preference are marked
 * unviewed when a page arrives, and that preference is then cleared.
 */
package com.dranono.notificaion;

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
import com.dranono.dto.Notification;
import com.dranono.notificaion.adapter.NotificationAdapter;
import com.dranono_sathi.R;
import com.utilities.OnLoadMoreListener;
import com.utilities.PreferenceUtility;
import com.utilities.viewes.AlertView;
import com.utilities.viewes.CustomTextView;
import com.norratec.RequestType;
import com.norratec.ResponseType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationFragment extends BaseFragment implements OnLoadMoreListener
{
    /**
     * Page size sent as "limit". The "start" sent is the number of real rows held, so after two
     * full pages (40 rows plus the loading row, size 41) the next request asks for start 40.
     */
    private static final int LIMIT = 20;
    private RecyclerView rv_notification;
    private SwipeRefreshLayout srl_notification;
    /**
     * The adapter holds this same list object, so every change here must be followed by an adapter
     * notify call; a null at the end marks the loading row.
     */
    private ArrayList<Notification> notifications;
    private NotificationAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view, so the held rows outlive
        // onCreateView calls that reuse rootView.
        notifications = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.notification));

        // A rootView kept from an earlier call is returned as is, so views are bound, listeners
        // attached and the first request sent only on the first call.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_notification_layout, container, false);
            initView();
            attachListener();
        }
        return rootView;
    }

    private void attachListener()
    {
        srl_notification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh reloads from the first page, where the newest notifications are. The
                // callback then replaces the rows held.
                callNotificationService(false,0);
            }
        });
    }

    private void initView()
    {
        rv_notification = (RecyclerView) rootView.findViewById(R.id.rv_notification);
        srl_notification = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_notification);
        tv_no_data = (CustomTextView) rootView.findViewById(R.id.tv_no_data);

        srl_notification.setColorSchemeResources(R.color.app_blue);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_notification.setLayoutManager(manager);


        // Builds the adapter over the still empty list before any reply, because the callbacks
        // call adapter methods before they publish anything.
        publishList();
        // First load shows the progress message and starts at the current size, which is 0 on a
        // new fragment.
        callNotificationService(true,notifications.size());
    }

    /**
     * showProgress picks both the blocking message and whether it shows; size becomes the "start"
     * offset. The logged-in user's session id is used when there is one, else the application-wide
     * one.
     */
    private void callNotificationService(boolean showProgress, int size)
    {
        new RestServiceHandler(activity, this, new String[]{"session_id", "start", "limit"},
                new Object[]{user != null ? user.sessionId : MyApplication.sessionId, size, LIMIT},
                showProgress ? "Please wait..." : "", showProgress, RequestType.GET_NOTIFICATION_LIST);
    }

    /**
     * Drops the pending loading row before appending, so new rows never land behind the null
     * placeholder. An empty page turns off load-more, so paging stops after the first empty
     * response. The reply to a pull to refresh replaces the rows held and turns load-more on again.
     */
    public void notificationServiceCallback(List<Notification> notifications)
    {
        if (this.notifications.size() > 0 && this.notifications.get(this.notifications.size() - 1) == null)
        {
            int progressIndex = this.notifications.size() - 1;
            this.notifications.remove(progressIndex);
            adapter.notifyItemRemoved(progressIndex);
            adapter.setLoaded();
        }
        // Removes the full-screen alert that a failed first load may have added, so the list shows
        // again.
        new AlertView(getContext(), (ViewGroup) getView()).remove();
        srl_notification.setVisibility(View.VISIBLE);
        // Must be tested before setRefreshing(false) below, which would otherwise hide whether
        // this reply answers a pull-to-refresh.
        if (srl_notification.isRefreshing())
        {
            this.notifications.clear();
            adapter.notifyDataSetChanged();
            adapter.setEnableLoad(true);
        }
        srl_notification.setRefreshing(false);

        // New rows are merged before the unviewed check so that the page just received is matched
        // too.
        this.notifications.addAll(notifications);
        checkForUnViewedNotification();
        if(notifications.size()>0)
            publishList();
        else
            adapter.setEnableLoad(false);

        // Decided on all rows held, not on this page, so an empty later page keeps the list and
        // hides the message.
        if (this.notifications.size() == 0)
            tv_no_data.setVisibility(View.VISIBLE);
        else
            tv_no_data.setVisibility(View.GONE);
    }

    /**
     * Matches each held row against the saved unviewed list by id, marks hits as not viewed and
     * drops them from the saved list. The key is then cleared, so each saved mark applies to one
     * reply only; saved ids with no held row are dropped too. Example: saved ids 5 and 9 with rows
     * 9 and 12 held marks only row 9.
     */
    private void checkForUnViewedNotification()
    {
        ArrayList<Notification> unViewedNotifications = (ArrayList<Notification>) PreferenceUtility.getInstance(getContext()).getObject("NOTIFICATION");
        if (unViewedNotifications == null)
            return;
        for (Notification n :
                notifications)
        {
            Iterator<Notification> iter = unViewedNotifications.iterator();
            while (iter.hasNext())
            {
                Notification unViewedNotification = iter.next();
                if (n.id == unViewedNotification.id)
                {
                    n.isViewed = false;
                    iter.remove();
                }
            }
        }
        PreferenceUtility.getInstance(getContext()).saveObject("NOTIFICATION", null);
    }

    /**
     * The first call creates the adapter over the shared list, makes this fragment its load-more
     * listener and attaches it. Later calls redraw the whole list.
     */
    private void publishList()
    {
        if(adapter==null)
        {
            adapter = new NotificationAdapter(activity, rv_notification, notifications);
            adapter.setOnLoadMoreListener(this);
            rv_notification.setAdapter(adapter);

        }
        else
            adapter.notifyDataSetChanged();
    }


    @Override
    public void onLoadMore()
    {
        // The adapter shows a null entry as a spinner row.
        notifications.add(null);
        adapter.notifyItemInserted(notifications.size()-1);
        // the progress placeholder is not a loaded item
        callNotificationService(false,notifications.size()-1);
    }

    @Override
    public void onServiceCallbackError(int what, int errorCode, String errorDescription)
    {
        super.onServiceCallbackError(what, errorCode, errorDescription);
        srl_notification.setRefreshing(false);
        // A failed load-more drops its loading row and lets the scroll listener fire again.
        if (notifications.size() > 0 && notifications.get(notifications.size() - 1) == null)
        {
            notifications.remove(notifications.size() - 1);
            // After the removal, size equals the old last index. For example, 21 entries lose
            // index 20, and 20 is the position reported.
            adapter.notifyItemRemoved(notifications.size());
            adapter.setLoaded();
        }
        // The full-screen alert appears only when no rows are held; a failed refresh or load-more
        // with rows present leaves the list shown.
        if(notifications.size() ==0)
        {
            srl_notification.setVisibility(View.INVISIBLE);
            final AlertView alert = new AlertView(activity, (ViewGroup) rootView);
            alert.init();
            alert.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Retry starts from the current size, which is 0 here unless rows arrived
                    // meanwhile.
                    callNotificationService(true,notifications.size());
                }

            });
            // Only these two codes give the alert a title, a text and a place in the view.
            switch (errorCode)
            {
                case ResponseType.SERVER_ERROR:
                    alert.set(getString(R.string.error), getString(R.string.server_error_desc));
                    alert.add();
                    break;
                case ResponseType.NETWORK_ERROR:
                    alert.set(getString(R.string.no_connection), getString(R.string.no_connection_desc));
                    alert.add();
                    break;
            }
        }

    }
}
