// Stand-in for the JPush client SDK (not served; no push service is rebuilt): setAlias answers
// at once with success (0) and the alias given.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
	private JPushInterface() {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
