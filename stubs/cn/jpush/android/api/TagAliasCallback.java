// Stand-in for the JPush client SDK (not served; no push service is rebuilt): the answer to
// JPushInterface.setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
