/*
 * A Gallery that writes two flags on the mall fragment given by setMallFragment before handling
 * each touch as usual. It clears timeTaks.timeCondition on finger down and timeFlag on finger up
 * or cancel. Nothing is written without a fragment or while its timeTaks is null.
 */
package com.landavik.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.landavik.driver.view.activity.mall.MallFragment;

/**
 * The mall's ad banner: a gallery that its fragment advances by itself. While the user touches it,
 * the fragment's automatic advance waits; it goes on once the finger is lifted.
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	private MallFragment mallFragment;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMallFragment(MallFragment mallFragment) {
		this.mallFragment = mallFragment;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mallFragment != null && mallFragment.timeTaks != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mallFragment.timeTaks.timeCondition = false;
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				mallFragment.timeFlag = false;
			}
		}
		// The event is always passed on, so the gallery still scrolls and flings normally.
		return super.onTouchEvent(event);
	}
}
