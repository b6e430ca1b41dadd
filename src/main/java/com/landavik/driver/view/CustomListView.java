/*
 * Wraps a ListView with two tappable text rows: a header that calls the refresh listener and a
 * footer that calls the load-more listener. The header is added in the constructor. The footer is
 * added only through setCanLoadMore, which setOnLoadListener calls. The loading flag makes the
 * footer ignore taps from the moment a load starts until the owner calls onLoadMoreComplete or
 * onLoadMoreCompleteAndRemoveFooter. The owner also clears the header's text with
 * onRefreshComplete.
 */
package com.landavik.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh row on top (so item positions start at 1) and a "load more" row at the bottom.
 * A tap on the top row refreshes, a tap on the bottom row loads the next page.
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean canRefresh = true;
	/** The footer shows only on a list given a load listener (setOnLoadListener). */
	private boolean canLoadMore;
	/**
	 * Set by a footer tap and cleared only by the two load-complete methods, so a second tap while
	 * a page is loading does nothing.
	 */
	private boolean loading;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, "");
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canRefresh && refreshListener != null) {
					header.setText("正在刷新...");
					refreshListener.onRefresh();
				}
			}
		});
		addHeaderView(header, null, false);
		footer = row(context, "加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore && !loading && loadMoreListener != null) {
					loading = true;
					footer.setText("正在加载...");
					loadMoreListener.onLoadMore();
				}
			}
		});
	}

	private static TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 16, 0, 16);
		row.setText(text);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** A list given a load-more listener shows the "load more" row. */
	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
		setCanLoadMore(listener != null);
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// The footer-count check stops a second call with true from adding the row twice; removing
		// a row that is not there does no harm.
		if (canLoadMore && getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		} else if (!canLoadMore) {
			removeFooterView(footer);
		}
	}

	public void onRefreshComplete() {
		header.setText("");
	}

	public void onLoadMoreComplete() {
		loading = false;
		footer.setText("加载更多");
	}

	/** The last page is in: no more to load. */
	public void onLoadMoreCompleteAndRemoveFooter() {
		loading = false;
		removeFooterView(footer);
	}
}
