// Stand-in for the Umeng share SDK (not served; no share service is rebuilt): the platforms the
// app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
