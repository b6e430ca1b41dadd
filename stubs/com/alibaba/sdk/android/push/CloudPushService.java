// Stand-in for the Alibaba cloud push SDK (not served): a push service is not rebuilt here;
// it only keeps the account that the app binds, so the app's log-in and log-out run.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {

	private String account;

	public CloudPushService(Context context) {
	}

	public void bindAccount(String account) {
		this.account = account;
	}

	public void unbindAccount() {
		account = null;
	}

	public String getAccount() {
		return account;
	}
}
