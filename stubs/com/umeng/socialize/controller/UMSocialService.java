// Stand-in for the Umeng share SDK (not served; no share service is rebuilt): holds the
// content it is given; postShare cannot share, so it reports onStart then onComplete with a
// non-success code (NOT_SHARED; 200 would mean success).
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	public static final int NOT_SHARED = -1;

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		shareMedia.add(content);
	}

	/**
	 * The activity and the contents passed to setShareMedia are never read here, whereas Umeng's
	 * service sends the content to the chosen platform.
	 */
	public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, NOT_SHARED, entity);
		}
	}
}
