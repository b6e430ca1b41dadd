/*
 * Custom title bar that connects its back control once inflation finishes and sets its title text
 * on request; it needs children with the ids titlebar_back and titlebar_tv.
 */
package com.landavik.driver;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar every screen includes (layout titlebar): back, title and the right-hand items.
 */
public class ActionTitlebar extends RelativeLayout {

	public ActionTitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.titlebar_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an Activity context can be finished, so in any other context a back click
				// does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.titlebar_tv)).setText(title);
	}
}
