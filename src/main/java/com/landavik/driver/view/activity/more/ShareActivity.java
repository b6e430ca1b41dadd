/*
 * Each tap first asks the server for the newest version and builds the share only once that answer
 * arrives, because the download link comes from it. The tapped button's popup entry waits in the
 * target field between the tap and the callback. The callback uses it to decide whether to open
 * the popup or press one of its entries. The invite text is read from the share_text view when the
 * answer arrives, not at tap time.
 */
package com.landavik.driver.view.activity.more;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.SharePopWindow;
import com.landavik.driver.model.Share;
import com.landavik.driver.model.Version;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;

/**
 * Shows the invite layout; its button shares the invite text with the app's download link (the
 * newest version's url) through the share popup, and each platform button shares the same invite
 * straight through that popup's entry for its platform.
 */
public class ShareActivity extends BaseActivity {
	/** Each button and the popup entry it taps, 0 to show the popup. */
	private static final int[][] TARGETS = { { R.id.share_btn, 0 }, { R.id.share_pengyouquan, R.id.wechat_circle },
			{ R.id.share_weixin, R.id.wechat }, { R.id.share_sina, R.id.sina }, { R.id.share_qq, R.id.qq } };
	/**
	 * Popup entry id chosen by the latest tap, or 0 for the plain share button; written in the
	 * click listener and read in shareCallBack.
	 */
	private int target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		for (final int[] button : TARGETS) {
			findViewById(button[0]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before the request goes out, since this field is all the callback has to
					// know which button started it.
					target = button[1];
					NetWorkUtils.getInstance().work(NetInterface.getInstance().version(), shareCallBack);
				}
			});
		}
	}

	private NetWorkCallBack<BaseResult> shareCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			Version version = JsonUtils.parseVersion(json);
			String text = ((TextView) findViewById(R.id.share_text)).getText().toString();
			SharePopWindow popup = new SharePopWindow(ShareActivity.this, new Share("邀请好友", text, version.getUrl(), null));
			if (target == 0) {
				popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				popup.getContentView().findViewById(target).performClick();
			}
		}
	};
}
