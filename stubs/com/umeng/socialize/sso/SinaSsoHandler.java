// Stand-in for the Umeng share SDK (not served; no share service is rebuilt): a platform
// handler (see UMSsoHandler).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(null, null);
	}
}
