package com.utilities;

/**
 * Called by the list adapters when the list is scrolled near its end.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
