/*
 * Binds the shared notice-group list to a RecyclerView, drawing each non-null group as an
 * expandable card and each null entry as a spinner row. A scroll listener asks its
 * OnLoadMoreListener for more once the last visible row is within five of the end. The isLoading
 * flag stops further requests until setLoaded is called. Each card holds one inflated row per
 * notice, whose thumbnail loads through the shared image loader; tapping a thumbnail opens
 * ImageViewerActivity on the group's images at that position. Tapping a card header toggles its
 * focus, and the focus change expands or collapses the card.
 */
package com.dranono.notice.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dranono.base.BaseActivity;
import com.dranono.dto.Notice;
import com.dranono.dto.NoticeGroup;
import com.dranono.gallary.ImageViewerActivity;
import com.dranono_sathi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utilities.ActivityController;
import com.utilities.CommonUtility;
import com.utilities.OnLoadMoreListener;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLinearLayout;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The same instance the caller keeps and edits; this adapter only reads it.
	 */
	private ArrayList<NoticeGroup> noticeGroups;
	private OnLoadMoreListener onLoadMoreListener;
	private Activity activity;

	/**
	 * True from a load-more trigger until setLoaded is called; it blocks repeated triggers while
	 * scrolling continues.
	 */
	private boolean isLoading;
	/**
	 * Number of rows from the end at which the next page is requested.
	 */
	private int offset = 5;
	private int lastVisibleItem;
	private int totalItemCount;
	/**
	 * View type codes returned by getItemViewType: null entries get VIEW_PROGRESS and all others
	 * VIEW_ITEM.
	 */
	private int VIEW_ITEM = 1;
	private int VIEW_PROGRESS = 0;

	public NoticeAdapter(Activity activity, RecyclerView recyclerView,
			ArrayList<NoticeGroup> noticeGroups) {

		this.noticeGroups = noticeGroups;
		this.activity = activity;
		// Load-more is wired only when a LinearLayoutManager is already set on the view; with any
		// other manager, or none, this adapter never calls onLoadMore.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					totalItemCount = linearLayoutManager.getItemCount();
					lastVisibleItem = linearLayoutManager
							.findLastVisibleItemPosition();
					// Fires when the end is within offset rows: with 20 items and offset 5, once
					// row 15 is visible. Lists of five or fewer items never fire.
					if (!isLoading
							&& totalItemCount <= (lastVisibleItem + offset)
							&& totalItemCount > offset) {
						// Set before the call, so a request that fails at once can re-arm it.
						isLoading = true;
						if (onLoadMoreListener != null) {
							onLoadMoreListener.onLoadMore();
						}
					}
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder;
		// Inflates a notice card for groups and a progress row for anything else.
		if (viewType == VIEW_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.notification_item_layout, parent, false);

			viewHolder = new ViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.progress_item_layout, parent, false);
			viewHolder = new ProgressViewHolder(view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {

		if (holder instanceof ViewHolder) {
			final NoticeGroup noticeGroup = noticeGroups.get(position);
			ViewHolder viewHolder = (ViewHolder) holder;

			viewHolder.tv_title.setText(noticeGroup.title);
			// Holders are recycled, so rows left from a previously bound group must be cleared
			// before this group's rows are added.
			viewHolder.ll_notice.removeAllViews();
			View view = null;
			for (int index = 0; index < noticeGroup.notices.size(); index++) {
				view = LayoutInflater
						.from(holder.itemView.getContext()).inflate(
								R.layout.notice_item_layout,
								viewHolder.ll_notice, false);
				ImageView iv_notice = (ImageView) view
						.findViewById(R.id.iv_notice);
				CustomTextView tv_notice_date = (CustomTextView) view
						.findViewById(R.id.tv_notice);

				tv_notice_date.setText(CommonUtility
						.getFormattedDate(noticeGroup.notices.get(index).date));
				// The index is stored on the view because the changing loop variable cannot be
				// captured by the click listener.
				iv_notice.setTag(index);
				final ProgressBar pb_progress = (ProgressBar) view
						.findViewById(R.id.pb_progress);
				CommonUtility.updateProgressBarColor(activity, pb_progress,
						R.color.app_blue);
				// The spinner shows while the thumbnail loads; the image is centered while
				// loading, on failure or on cancel, and stretched with FIT_XY only once the bitmap
				// arrives.
				BaseActivity.imageLoader.displayImage(
						noticeGroup.notices.get(index).notice_thumb, iv_notice,
						BaseActivity.option_stretched,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View v) {
								pb_progress.setVisibility(View.VISIBLE);
								((ImageView) v)
										.setScaleType(ImageView.ScaleType.CENTER);

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View v, FailReason failReason) {
								pb_progress.setVisibility(View.GONE);
								((ImageView) v)
										.setScaleType(ImageView.ScaleType.CENTER);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View v, Bitmap bitmap) {
								pb_progress.setVisibility(View.GONE);
								((ImageView) v)
										.setScaleType(ImageView.ScaleType.FIT_XY);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View v) {
								pb_progress.setVisibility(View.GONE);
								((ImageView) v)
										.setScaleType(ImageView.ScaleType.CENTER);
							}
						});
				
				iv_notice.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						int index = (Integer) view.getTag();
						
						Bundle bundle = new Bundle();
						ArrayList<String> noticeImages = new ArrayList<String>();
						// Passes the notice_image of every notice in the group, not only the
						// tapped one, with selected_index marking the tapped position.
						for(Notice notice: noticeGroup.notices){
							noticeImages.add(notice.notice_image);
						}
						bundle.putStringArrayList("image_url", noticeImages);
						bundle.putInt("selected_index", index);
						ActivityController.startActivity(activity, ImageViewerActivity.class, bundle, false);
						
					}
				});
				viewHolder.ll_notice.addView(view);
			}

		} else {
			((ProgressViewHolder) holder).pb_progress.setIndeterminate(true);
		}
	}

	@Override
	public int getItemCount() {
		return noticeGroups.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry is the loading row that the list's owner appends.
		return noticeGroups.get(position) != null ? VIEW_ITEM : VIEW_PROGRESS;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnFocusChangeListener {
		CustomTextView tv_title;
		CustomTextView tv_dropdown;

		ExpandableLinearLayout ell_notice;
		LinearLayout ll_heading, ll_notice;

		public ViewHolder(View view) {
			super(view);
			ell_notice = (ExpandableLinearLayout) view
					.findViewById(R.id.ell_notice);
			tv_title = (CustomTextView) view.findViewById(R.id.tv_title);
			ll_heading = (LinearLayout) view.findViewById(R.id.ll_heading);
			ll_notice = (LinearLayout) view.findViewById(R.id.ll_notice);
			tv_dropdown = (CustomTextView) view.findViewById(R.id.tv_dropdown);

			ll_heading.setOnClickListener(this);
			// Focusable in touch mode so that a tap can give the header focus; focus is what keeps
			// a card open.
			ll_heading.setFocusableInTouchMode(true);
			ll_heading.setOnFocusChangeListener(this);
		}

		@Override
		public void onFocusChange(View v, boolean isFocus) {
			// Expands on gaining focus and collapses on losing it; since a window has only one
			// focused view, opening another header collapses this one.
			if (isFocus) {
				ell_notice.expand();
				CommonUtility.rotateDropdown(tv_dropdown, true);
			} else {
				ell_notice.collapse();
				CommonUtility.rotateDropdown(tv_dropdown, false);
			}
		}

		@Override
		public void onClick(View view) {
			// A click on an open header clears its focus to close it, and otherwise requests focus
			// to open it.
			if (ll_heading.isFocused()) {
				ll_heading.clearFocus();
			} else {
				ll_heading.requestFocus();
			}
		}

	}

	public class ProgressViewHolder extends RecyclerView.ViewHolder {
		ProgressBar pb_progress;

		public ProgressViewHolder(View v) {
			super(v);
			pb_progress = (ProgressBar) v.findViewById(R.id.pb_progress);
			// Tinted once at creation; binding only sets it to indeterminate.
			CommonUtility.updateProgressBarColor(v.getContext(), pb_progress,
					R.color.app_blue);
		}
	}

	/**
	 * Re-arms the scroll trigger; the owner calls it after removing the loading row.
	 */
	public void setLoaded() {
		isLoading = false;
	}
}
