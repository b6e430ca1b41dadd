// Stand-in for the Umeng share SDK (not served; no share service is rebuilt): the service's
// settings; it holds the SSO handler it is given.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private UMSsoHandler ssoHandler;

	/**
	 * Each call replaces the handler held here, unlike Umeng, which keeps one handler per
	 * platform.
	 */
	public void setSsoHandler(UMSsoHandler ssoHandler) {
		this.ssoHandler = ssoHandler;
	}
}
