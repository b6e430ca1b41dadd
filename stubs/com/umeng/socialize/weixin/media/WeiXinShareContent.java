// Stand-in for the Umeng share SDK (not served; no share service is rebuilt): share content
// for one platform (all held in BaseShareContent).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
