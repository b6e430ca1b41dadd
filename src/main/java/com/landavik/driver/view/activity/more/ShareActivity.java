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
 * newest version's url) through the share popup.
 */
public class ShareActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetWorkUtils.getInstance().work(NetInterface.getInstance().version(), shareCallBack);
			}
		});
	}

	private NetWorkCallBack<BaseResult> shareCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			Version version = JsonUtils.parseVersion(json);
			String text = ((TextView) findViewById(R.id.share_text)).getText().toString();
			new SharePopWindow(ShareActivity.this, new Share("邀请好友", text, version.getUrl(), null))
					.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	};
}
