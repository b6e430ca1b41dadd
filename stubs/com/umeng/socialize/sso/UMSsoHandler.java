// Stand-in for the Umeng share SDK (not served; no share service is rebuilt): a platform
// handler; it holds its app id and key, and addToSocialSDK registers nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
	private final String appId;
	private final String appKey;

	protected UMSsoHandler(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void addToSocialSDK() {
	}
}
