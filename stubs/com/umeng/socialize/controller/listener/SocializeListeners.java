// Stand-in for the Umeng share SDK (not served; no share service is rebuilt): the share
// listener the app passes to postShare.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {
	private SocializeListeners() {
	}

	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
