/*
 * Shows notice groups in a pull-to-refresh list, fetched from a remote service 20 at a time. The
 * fragment owns the noticeGroups list and hands that same instance to NoticeAdapter, so new pages
 * appear by appending to it and then notifying the adapter. Each request sends the current item
 * count as its start offset. noticeServiceCallBack appends a returned page and
 * onServiceCallbackError handles failures. A trailing null entry marks a pending load-more, and
 * both of these methods remove it.
 */
package com.dranono.notice;

import android.os.Bundle;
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
import com.dranono.dto.NoticeGroup;
import com.dranono.notice.adapter.NoticeAdapter;
import com.dranono_sathi.R;
import com.utilities.OnLoadMoreListener;
import com.utilities.PreferenceUtility;
import com.utilities.viewes.AlertView;
import com.utilities.viewes.CustomTextView;
import com.norratec.RequestType;
import com.norratec.ResponseType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment implements
		OnLoadMoreListener {

	private RecyclerView rv_notice;
	private SwipeRefreshLayout srl_notice;
	private NoticeAdapter adapter;
	/**
	 * Shared with the adapter by reference; a trailing null is the loading row added by
	 * onLoadMore.
	 */
	private ArrayList<NoticeGroup> noticeGroups;
	/**
	 * Page size sent as the limit parameter of every request.
	 */
	private static final int LIMIT = 20;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noticeGroups = new ArrayList<NoticeGroup>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setTitle(getString(R.string.notice));
		// The view is inflated and wired only once; when rootView is already set, the existing
		// view, list and data are returned as they are and no request is made.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_notice_layout,
					container, false);

			initView();
			attachListener();
		}
		return rootView;
	}

	private void attachListener() {
		srl_notice.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// A pull-to-refresh asks for the page starting at the current item count, with no
				// progress message, and the result is appended after the existing items.
				callNoticeService(false, noticeGroups.size());

			}
		});
	}

	private void initView() {
		rv_notice = (RecyclerView) rootView.findViewById(R.id.rv_notice);
		srl_notice = (SwipeRefreshLayout) rootView
				.findViewById(R.id.srl_notice);
		tv_no_data = (CustomTextView) rootView.findViewById(R.id.tv_no_data);
		srl_notice.setColorSchemeResources(R.color.app_blue);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getContext());
		rv_notice.setLayoutManager(linearLayoutManager);

		// The layout manager must be set before publishList, since the adapter attaches its
		// load-more scroll listener only when it finds a LinearLayoutManager.
		publishList();

		// The first load starts at offset 0 with the progress message shown.
		callNoticeService(true, noticeGroups.size());

	}

	private void callNoticeService(boolean isProgress, int size) {
		// Names and values are parallel arrays: session_id comes from the logged-in user or else
		// the application-wide one, start is the given offset, limit is 20, and language is the
		// saved LANGUAGE preference, defaulting to en.
		new RestServiceHandler(activity, this, new String[] { "session_id",
				"start", "limit", "language" }, new Object[] {
				(user != null) ? user.sessionId : MyApplication.sessionId,
				size, LIMIT,
				PreferenceUtility.getInstance(activity).getString("LANGUAGE", "en") },
				(isProgress) ? "Please wait..." : "", isProgress,
				RequestType.GET_NOTICE_LIST);
	}

	/**
	 * Notice webservice callback
	 * 
	 * @param noticeGroups
	 */
	public void noticeServiceCallBack(List<NoticeGroup> noticeGroups) {

		// Remove last loader from list
		if (this.noticeGroups.size() > 0
				&& this.noticeGroups.get(this.noticeGroups.size() - 1) == null) {
			// The index passed to notifyItemRemoved is the size after removal, which is the
			// placeholder's old index: with 20 items plus the loader, index 20 is removed and
			// reported. setLoaded then lets the scroll listener trigger again.
			this.noticeGroups.remove(this.noticeGroups.size() - 1);
			adapter.notifyItemRemoved(this.noticeGroups.size());
			adapter.setLoaded();
		}

		// Clears any error view left by an earlier failed load before the list is shown again.
		new AlertView(getContext(), (ViewGroup) getView()).remove();

		srl_notice.setVisibility(View.VISIBLE);
		srl_notice.setRefreshing(false);

		// The new page goes after the existing items; publishList then only calls
		// notifyDataSetChanged, because the adapter already exists.
		this.noticeGroups.addAll(noticeGroups);
		publishList();

		// The no-data text shows when the list is still empty after appending, such as after an
		// empty first page.
		if (this.noticeGroups.size() == 0) {
			tv_no_data.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the adapter on the first call, bound to the shared list and with this fragment as
	 * its load-more listener; later calls only redraw.
	 */
	private void publishList() {
		if (adapter == null) {
			adapter = new NoticeAdapter(activity, rv_notice, noticeGroups);
			adapter.setOnLoadMoreListener(this);
			rv_notice.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore() {
		// Appends the null loading row, which the adapter draws as a progress item and the
		// callbacks later remove.
		noticeGroups.add(null);
		adapter.notifyItemInserted(noticeGroups.size() - 1);
		// the progress placeholder is not a loaded item
		callNoticeService(false, noticeGroups.size() - 1);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the shared image loader's pending work when this view is torn down.
		BaseActivity.imageLoader.stop();
	}

	@Override
	public void onServiceCallbackError(int request_type, int error_code,
			String error_description) {
		super.onServiceCallbackError(request_type, error_code, error_description);

		// stop progress
		srl_notice.setRefreshing(false);

		// A failed load-more drops its loading row and lets the scroll listener fire again.
		if (noticeGroups.size() > 0 && noticeGroups.get(noticeGroups.size() - 1) == null) {
			noticeGroups.remove(noticeGroups.size() - 1);
			adapter.notifyItemRemoved(noticeGroups.size());
			adapter.setLoaded();
		}

		// if list count is zero then show error screen
		if (noticeGroups.size() == 0) {
			// With nothing to show, the list is hidden but keeps its space, and an AlertView with
			// a retry button is shown over the root view.
			srl_notice.setVisibility(View.INVISIBLE);

			// Show error view
			AlertView alertView = new AlertView(activity, (ViewGroup) rootView);
			alertView.init();
			// Retry restarts from the current count, which is 0 here, with progress shown.
			alertView.setRetryListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Show progress view
					callNoticeService(true, noticeGroups.size());
				}
			});

			// Only network and server errors call add on the alert view; any other code leaves the
			// list hidden and adds nothing.
			switch (error_code) {
			case ResponseType.NETWORK_ERROR:
				alertView.set(getString(R.string.no_connection),
						getString(R.string.no_connection_desc));
				alertView.add();
				break;

			case ResponseType.SERVER_ERROR:
				alertView.set(getString(R.string.error),
						getString(R.string.server_error_desc));
				alertView.add();
				break;
			}
		}
	}
}
