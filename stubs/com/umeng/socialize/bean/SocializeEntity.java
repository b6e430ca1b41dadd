// Stand-in for the Umeng share SDK (not served; no share service is rebuilt): what a share was
// about; it carries nothing here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
