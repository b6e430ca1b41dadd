package com.landavik.driver.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the requests to the server: the address of the action with its values after '?'.
 * The server is reached through one setting, the system property "driver.server"
 * (default: this machine).
 */
public class NetInterface {

	public static String HOST = System.getProperty("driver.server", "http://127.0.0.1:8089/");
	public static String IMAGE = HOST + "image/";
	public static String IMAGEMALL = HOST + "image/mall/";

	private static NetInterface instance;

	public NetInterface() {
	}

	public static NetInterface getInstance() {
		if (instance == null) {
			instance = new NetInterface();
		}
		return instance;
	}

	/** action?key1=value1&key2=value2..., the values URL-encoded. */
	static String build(String action, Object... keyValues) {
		StringBuilder sb = new StringBuilder(HOST).append(action).append('?');
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (i > 0) {
				sb.append('&');
			}
			try {
				sb.append(keyValues[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	public String loginCheck(String mobile, String password, String imei, String province, String city,
			String district, String ip) {
		return build("loginCheck", "mobile", mobile, "password", password, "imei", imei, "province", province,
				"city", city, "district", district, "ip", ip);
	}

	public String pushOrderAli(String title, String body, String audience, String phone) {
		return build("pushOrderAli", "title", title, "body", body, "audience", audience, "phone", phone);
	}

	public String queryMineDetail(int uid) {
		return build("queryMineDetail", "uid", uid);
	}

	public String updatePassword(int uid, String oldPass, String newPass) {
		return build("updatePassword", "uid", uid, "oldPass", oldPass, "newPass", newPass);
	}

	public String version() {
		return build("version");
	}

	public String queryCityList(String city) {
		return build("queryCityList", "city", city);
	}

	public String queryNearSchool(String lng, String lat, int distance, int pageSize, int range, int uid) {
		return build("queryNearSchool", "lng", lng, "lat", lat, "distance", distance, "pageSize", pageSize, "range", range, "uid", uid);
	}

	public String queryNearSchool(String lng, String lat, int distance, int pageSize, int page, int book, String city, String district) {
		return build("queryNearSchool", "lng", lng, "lat", lat, "distance", distance, "pageSize", pageSize, "page", page, "book", book, "city", city, "district", district);
	}

	public String queryCoachList(int jxid, int pageSize, int page, int listType, int xid) {
		return build("queryCoachList", "jxid", jxid, "pageSize", pageSize, "page", page, "listType", listType, "xid", xid);
	}

	public String queryCoachList2(int jxid, int pageSize, int page, int listType, int xid) {
		return build("queryCoachList2", "jxid", jxid, "pageSize", pageSize, "page", page, "listType", listType, "xid", xid);
	}
}
