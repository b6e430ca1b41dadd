// Stand-in for the com.liu.hz horizontal list library (not served): a HorizontalScrollView whose
// one child is a row (LinearLayout) of the adapter's item views. The row is (re)filled on the main
// looper after setAdapter and after each data change, as a list fills at its next layout; tapping
// an item view (or performClick on ((ViewGroup) getChildAt(0)).getChildAt(i)) calls
// performItemClick(view, i, adapter.getItemId(i)).
package com.liu.hz.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListView extends HorizontalAdapterView<ListAdapter> {
	private final LinearLayout row;
	private final Handler main = new Handler(Looper.getMainLooper());
	private ListAdapter adapter;
	private boolean fillPosted;
	private int selection = -1;
	private int selectionLeft;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			postFill();
		}

		@Override
		public void onInvalidated() {
			postFill();
		}
	};

	private final Runnable fill = new Runnable() {
		@Override
		public void run() {
			fillPosted = false;
			fill();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		row.removeAllViews();
		postFill();
	}

	/** Scrolls so that the item at position starts x pixels from this view's left edge. */
	public void setSelectionFromLeft(int position, int x) {
		selection = position;
		selectionLeft = x;
		requestLayout();
	}

	private void postFill() {
		if (!fillPosted) {
			fillPosted = true;
			main.post(fill);
		}
	}

	private void fill() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < row.getChildCount(); i++) {
			old.add(row.getChildAt(i));
		}
		row.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The old view at the same place is offered for reuse, as a list's recycler would.
			View convert = i < old.size() && adapter.getViewTypeCount() == 1 ? old.get(i) : null;
			final View item = adapter.getView(i, convert, row);
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adapter != null && position < adapter.getCount()) {
						performItemClick(item, position, adapter.getItemId(position));
					}
				}
			});
			row.addView(item);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (selection >= 0 && selection < row.getChildCount()) {
			scrollTo(row.getChildAt(selection).getLeft() - selectionLeft, 0);
			selection = -1;
		}
	}
}
