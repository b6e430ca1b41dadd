/*
 * Turns each server action and its arguments into one request string, HOST + action + '?' +
 * key=value pairs, through the shared build helper; every public method here only picks the action
 * name and the key order. Nothing is sent here: NetWorkUtils.work splits the string at the first
 * '?', posts the part before it as the address and the part after it as a form body, and hands the
 * answer to a NetWorkCallBack. PeilianNetInterface reuses build with actions under "peilian/", so
 * both share HOST. Values are URL-encoded as UTF-8, while keys are appended as written.
 */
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
	/**
	 * IMAGE and IMAGEMALL are built from HOST at class load, so assigning HOST later changes the
	 * requests built afterwards but not these two prefixes.
	 */
	public static String IMAGE = HOST + "image/";
	public static String IMAGEMALL = HOST + "image/mall/";

	/**
	 * Created lazily by getInstance. The class holds no other state, so every instance builds the
	 * same strings.
	 */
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
		// Walks the arguments two at a time as key and value. With an odd count the last key has
		// no partner and is dropped, and with no arguments the result ends in a bare '?', as
		// version() shows. Example: build("queryCityId", "cityName", "a b") gives HOST +
		// "queryCityId?cityName=a+b".
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// i is always even, so i > 0 means a pair has already been written and this one needs
			// a separator in front.
			if (i > 0) {
				sb.append('&');
			}
			try {
				// String.valueOf turns ints into digits and a null value into the text "null".
				// URLEncoder then escapes '&', '=' and spaces, so a value cannot split into extra
				// pairs.
				sb.append(keyValues[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported by the Java platform, so this branch is not expected
				// to run. Rethrowing unchecked keeps build's signature plain.
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	public String loginCheck(String mobile, String password, String imei, String province, String city,
			String district, String ip) {
		// Seven pairs in this fixed order, which the server receives as form fields once
		// NetWorkUtils moves them into the POST body.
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

	/**
	 * Both overloads post the same action. This one sends range and uid, and the next one sends
	 * page, book, city and district instead, so only the keys that arrive tell the two cases
	 * apart.
	 */
	public String queryNearSchool(String lng, String lat, int distance, int pageSize, int range, int uid) {
		return build("queryNearSchool", "lng", lng, "lat", lat, "distance", distance, "pageSize", pageSize, "range", range, "uid", uid);
	}

	public String queryNearSchool(String lng, String lat, int distance, int pageSize, int page, int book, String city, String district) {
		return build("queryNearSchool", "lng", lng, "lat", lat, "distance", distance, "pageSize", pageSize, "page", page, "book", book, "city", city, "district", district);
	}

	public String queryCoachList(int jxid, int pageSize, int page, int listType, int xid) {
		return build("queryCoachList", "jxid", jxid, "pageSize", pageSize, "page", page, "listType", listType, "xid", xid);
	}

	/**
	 * Same arguments and keys as queryCoachList; only the action name differs.
	 */
	public String queryCoachList2(int jxid, int pageSize, int page, int listType, int xid) {
		return build("queryCoachList2", "jxid", jxid, "pageSize", pageSize, "page", page, "listType", listType, "xid", xid);
	}

	public String getYuyuekaoshi(String city, String province) {
		return build("getYuyuekaoshi", "city", city, "province", province);
	}

	public String queryExamStraight(int pageSize, int page) {
		return build("queryExamStraight", "pageSize", pageSize, "page", page);
	}

	public String AddExamStraightBrowsingNumber(int eid) {
		return build("AddExamStraightBrowsingNumber", "eid", eid);
	}

	public String queryExamCheats(int category, int pageSize, int page) {
		return build("queryExamCheats", "category", category, "pageSize", pageSize, "page", page);
	}

	public String queryExamReviewList(int uid, int kemu, int pageSize, int page) {
		return build("queryExamReviewList", "uid", uid, "kemu", kemu, "pageSize", pageSize, "page", page);
	}

	public String ExamTipsCollectionState(int tid, int uid) {
		return build("ExamTipsCollectionState", "tid", tid, "uid", uid);
	}

	public String AddExamBrowsingNumber(int tid) {
		return build("AddExamBrowsingNumber", "tid", tid);
	}

	public String getExamRulesList(int pageSize, int page) {
		return build("getExamRulesList", "pageSize", pageSize, "page", page);
	}

	public String getShareInfoExamTips(String id) {
		return build("getShareInfoExamTips", "id", id);
	}

	public String AddExamTipsCollection(int tid, int uid) {
		return build("AddExamTipsCollection", "tid", tid, "uid", uid);
	}

	/**
	 * tids goes as a single value, so any separator inside it is encoded too: "3,7" becomes
	 * "3%2C7".
	 */
	public String DeleteExamTipsCollection(String tids, int uid) {
		return build("DeleteExamTipsCollection", "tids", tids, "uid", uid);
	}

	public String ExamTipsCollectionlist(int uid, int pageSize, int page) {
		return build("ExamTipsCollectionlist", "uid", uid, "pageSize", pageSize, "page", page);
	}

	public String queryCityId(String cityName) {
		return build("queryCityId", "cityName", cityName);
	}

	public String queryPriceTable(int cityid, String subject, int pageSize, int page) {
		return build("queryPriceTable", "cityid", cityid, "subject", subject, "pageSize", pageSize, "page", page);
	}

	public String queryMallAd() {
		return build("queryMallAd");
	}

	public String queryMall(int uid, int pageSize, int page) {
		return build("queryMall", "uid", uid, "pageSize", pageSize, "page", page);
	}

	public String queryMallDetail(int productId) {
		return build("queryMallDetail", "productId", productId);
	}

	public String buyProduct(int uid, int productId) {
		return build("buyProduct", "uid", uid, "productId", productId);
	}

	public String queryBuyNoteList(int pageSize, int page, int uid) {
		return build("queryBuyNoteList", "pageSize", pageSize, "page", page, "uid", uid);
	}

	public String queryActList(int pageSize, int page, int uid) {
		return build("queryActList", "pageSize", pageSize, "page", page, "uid", uid);
	}

	public String queryAct(int uid, int actId) {
		return build("queryAct", "uid", uid, "actId", actId);
	}

	public String queryNotice(int uid, int pageSize, int page) {
		return build("queryNotice", "uid", uid, "pageSize", pageSize, "page", page);
	}

	public String deleteNotice(String ids) {
		return build("deleteNotice", "ids", ids);
	}

	public String queryCoachDetail(int jid) {
		return build("queryCoachDetail", "jid", jid);
	}

	public String queryReviewList(int jid, int pageSize, int page, int type) {
		return build("queryReviewList", "jid", jid, "pageSize", pageSize, "page", page, "type", type);
	}

	public String queryOrderReady(int uid, int jid) {
		return build("queryOrderReady", "uid", uid, "jid", jid);
	}

	public String getTimeTitle(int jid) {
		return build("getTimeTitle", "jid", jid);
	}

	public String getDateContent(int jid, String day) {
		return build("getDateContent", "jid", jid, "day", day);
	}

	public String getStuDateContent(int uid, String day) {
		return build("getStuDateContent", "uid", uid, "day", day);
	}

	public String changeSubject(int uid) {
		return build("changeSubject", "uid", uid);
	}

	public String book(int bh, String name, String phone, String remark, int jid, String style) {
		return build("book", "bh", bh, "name", name, "phone", phone, "remark", remark, "jid", jid, "style", style);
	}

	public String wanshanInfo(int uid, String name, String card) {
		return build("wanshanInfo", "uid", uid, "name", name, "card", card);
	}

	/**
	 * Shares uid, jid, subject, riqi, dates and ids, in the same order, with order() below. This
	 * one ends with minutes, where order() sends version instead.
	 */
	public String submitOrderReady(int uid, int jid, String subject, String riqi, String dates, String ids, int minutes) {
		return build("submitOrderReady", "uid", uid, "jid", jid, "subject", subject, "riqi", riqi, "dates", dates,
				"ids", ids, "minutes", minutes);
	}

	public String order(int uid, int jid, String subject, String riqi, String dates, String ids, String version) {
		return build("order", "uid", uid, "jid", jid, "subject", subject, "riqi", riqi, "dates", dates, "ids", ids,
				"version", version);
	}

	public String cancelOrder(int uid, String ids, String reason) {
		return build("cancelOrder", "uid", uid, "ids", ids, "reason", reason);
	}

	public String pushOrder(String content, String title, int type, String phone) {
		return build("pushOrder", "content", content, "title", title, "type", type, "phone", phone);
	}

	/**
	 * The parameter is orderId, but it is sent under the key "id".
	 */
	public String queryOrderState(String orderId) {
		return build("queryOrderState", "id", orderId);
	}

	public String recieveReview(int orderId) {
		return build("recieveReview", "orderId", orderId);
	}

	public String writeReview(int uid, int jid, String text, int xingji, int orderId, int zhiliang, int taidu,
			int weisheng, int kaimen) {
		// The review text goes out under the key "pingjia", between jid and xingji.
		return build("writeReview", "uid", uid, "jid", jid, "pingjia", text, "xingji", xingji, "orderId", orderId,
				"zhiliang", zhiliang, "taidu", taidu, "weisheng", weisheng, "kaimen", kaimen);
	}

	public String changeReview(int uid, int jpid, String text, int xingji, int orderId, int zhiliang, int taidu,
			int weisheng, int kaimen) {
		// Same field list as writeReview, except that the second key is jpid instead of jid.
		return build("changeReview", "uid", uid, "jpid", jpid, "pingjia", text, "xingji", xingji, "orderId", orderId,
				"zhiliang", zhiliang, "taidu", taidu, "weisheng", weisheng, "kaimen", kaimen);
	}

	public String queryStudentOrderCurr(int uid, int pageSize, int page) {
		return build("queryStudentOrderCurr", "uid", uid, "pageSize", pageSize, "page", page);
	}

	/**
	 * Adds a trailing type pair. The three-argument overload leaves the key out entirely rather
	 * than sending a default.
	 */
	public String queryStudentOrderCurr(int uid, int pageSize, int page, int type) {
		return build("queryStudentOrderCurr", "uid", uid, "pageSize", pageSize, "page", page, "type", type);
	}

	public String queryStudentOrderHistory(int uid, int pageSize, int page) {
		return build("queryStudentOrderHistory", "uid", uid, "pageSize", pageSize, "page", page);
	}

	public String sign(String photo, String type, String name, String idCard, String phone, String province,
			String city, String district) {
		// If photo holds Base64 text such as BitmapUtil produces, its '+', '/', '=' and line
		// breaks are percent-escaped like any other value.
		return build("sign", "photo", photo, "type", type, "name", name, "idCard", idCard, "phone", phone,
				"province", province, "city", city, "district", district);
	}

	public String queryMessage(int type, int pageSize, int page) {
		return build("queryMessage", "type", type, "pageSize", pageSize, "page", page);
	}

	public String queryFeedback(int uid, int pageSize, int page) {
		return build("queryFeedback", "uid", uid, "pageSize", pageSize, "page", page);
	}

	public String writeFeedBack(int uid, String title) {
		return build("writeFeedBack", "uid", uid, "title", title);
	}

	public String getPlan(int uid) {
		return build("getPlan", "uid", uid);
	}

	public String queryCoachReviewList(int uid, int pageSize, int page, String subject) {
		return build("queryCoachReviewList", "uid", uid, "pageSize", pageSize, "page", page, "subject", subject);
	}

	public String getIdentifyingCode(String mobile, String province, String city, String district, String lng,
			String lat) {
		// Six location values go with the mobile number. identifyingCodeLogin below sends the same
		// ones, plus code placed right after mobile.
		return build("getIdentifyingCode", "mobile", mobile, "province", province, "city", city, "district",
				district, "lng", lng, "lat", lat);
	}

	public String identifyingCodeLogin(String mobile, String code, String province, String city, String district,
			String lng, String lat) {
		return build("identifyingCodeLogin", "mobile", mobile, "code", code, "province", province, "city", city,
				"district", district, "lng", lng, "lat", lat);
	}
}
