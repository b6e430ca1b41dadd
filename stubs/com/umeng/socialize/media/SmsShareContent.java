// Stand-in for the Umeng share SDK (not served; no share service is rebuilt): share content
// for one platform (all held in BaseShareContent).
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
