// Stand-in for the com.liu.hz horizontal list library (not served): the base of HorizontalListView,
// a horizontally scrolling view of an adapter's items, with the item-click listener the app sets.
package com.liu.hz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public abstract class HorizontalAdapterView<T extends Adapter> extends HorizontalScrollView {
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(HorizontalAdapterView<?> parent, View view, int position, long id);
	}

	public HorizontalAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** As AdapterView's: tells the listener that the item view at position was clicked. */
	public boolean performItemClick(View view, int position, long id) {
		// Unlike Android's AdapterView.performItemClick, this stub never sends the view's
		// accessibility click event, with or without a listener.
		if (onItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
