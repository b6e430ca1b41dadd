/*
 * Turns the server's JSON text into ints, strings and model objects. Every public parser starts
 * from root, which never throws, so bad input falls back to defaults instead of raising
 * exceptions. Model parsers go through parseObject or parseList, which hand each JSON object to
 * toModel. toModel builds the model by reflection and fills each field through value, which
 * recurses into nested objects and lists. The many named parsers only fix which model class or
 * which key is read.
 */
package com.landavik.driver.network;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.landavik.driver.model.Area;
import com.landavik.driver.model.School;
import com.landavik.driver.model.ExamReview;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Share;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Order;
import com.landavik.driver.model.Review;
import com.landavik.driver.model.Version;
import com.landavik.driver.view.activity.discover.ExamCheatsEntity;
import com.landavik.driver.view.activity.discover.ExamStraightEntity;

/**
 * Reads the server's answers. Every answer is an object {"code": int, "msg": String, ...}; a model
 * travels under "data" (one object or an array) with the model's field names as its keys.
 */
public class JsonUtils {

	/**
	 * Null or malformed text yields an empty object, so every opt call below falls back to its
	 * default; for example, parseMsg on garbage returns 0 rather than throwing.
	 */
	private static JSONObject root(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException | NullPointerException e) {
			return new JSONObject();
		}
	}

	/** The answer's code, 0 when the answer can't be read. */
	public static int parseMsg(String json) {
		// optInt also accepts a numeric string, so "code":"5" reads as 5, while a value that is
		// not a number gives 0.
		return root(json).optInt("code", 0);
	}

	public static int parseCount(String json) {
		// Reads a top-level count key, not the length of data; it is 0 when absent.
		return root(json).optInt("count", 0);
	}

	/** The text the server gives with a refusal. */
	public static String parseErrorMessage(String json) {
		// Gives an empty string when the key is missing, so the result is never null.
		return root(json).optString("msg", "");
	}

	/** A model from the answer's "data" object, null when there is none. */
	public static <T> T parseObject(String json, Class<T> cls) {
		// optJSONObject returns null both when data is missing and when it is an array or a plain
		// value, so a list answer read here gives null.
		JSONObject data = root(json).optJSONObject("data");
		return data == null ? null : toModel(data, cls);
	}

	/** The models in the answer's "data" array, empty when there is none. */
	public static <T> ArrayList<T> parseList(String json, Class<T> cls) {
		// When data is an object or missing, the array is null, and toList turns that into an
		// empty list.
		return toList(root(json).optJSONArray("data"), cls);
	}

	static <T> ArrayList<T> toList(JSONArray array, Class<T> cls) {
		ArrayList<T> list = new ArrayList<T>();
		// Elements that are not objects, such as numbers or nulls, are skipped, so the list can be
		// shorter than the array: an array holding an object, the number 3 and another object
		// gives two models.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				list.add(toModel(o, cls));
			}
		}
		return list;
	}

	/** Fills each field of a new cls from the key of the same name. */
	static <T> T toModel(JSONObject o, Class<T> cls) {
		try {
			// Needs a no-argument constructor; a model without one, or one whose constructor
			// throws, ends in the IllegalStateException of the catch below.
			T model = cls.getDeclaredConstructor().newInstance();
			// Walks up to Object, so inherited private fields are filled too; a CoachChat, for
			// instance, gets the FeedBack fields.
			for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					// Static fields such as serialVersionUID are never touched, and a key that is
					// missing or JSON null leaves the field at its Java default.
					if (Modifier.isStatic(f.getModifiers()) || !o.has(f.getName()) || o.isNull(f.getName())) {
						continue;
					}
					// Needed because the model fields are private.
					f.setAccessible(true);
					f.set(model, value(o, f));
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object value(JSONObject o, Field f) {
		String k = f.getName();
		Class<?> t = f.getType();
		// Primitive and boxed types share each branch. optInt on text that is not a number gives
		// 0, while optDouble gives NaN, so a float or double field can end up NaN.
		if (t == int.class || t == Integer.class) return o.optInt(k);
		if (t == long.class || t == Long.class) return o.optLong(k);
		if (t == double.class || t == Double.class) return o.optDouble(k);
		if (t == float.class || t == Float.class) return (float) o.optDouble(k);
		if (t == boolean.class || t == Boolean.class) return o.optBoolean(k);
		// optString turns any JSON value into text, so the number 12 in a String field reads as
		// "12".
		if (t == String.class) return o.optString(k);
		if (t == ArrayList.class || t == java.util.List.class) {
			java.lang.reflect.Type g = f.getGenericType();
			// The element class comes from the field's generic type. String and Integer lists copy
			// the raw JSON values, and lists of any other element type are built as models through
			// toList.
			Class<?> item = (Class<?>) ((java.lang.reflect.ParameterizedType) g).getActualTypeArguments()[0];
			JSONArray a = o.optJSONArray(k);
			if (item == String.class || item == Integer.class) {
				ArrayList<Object> l = new ArrayList<Object>();
				for (int i = 0; a != null && i < a.length(); i++) l.add(a.opt(i));
				return l;
			}
			return toList(a, item);
		}
		// Any other field type is treated as a nested model, and a value that is not an object
		// leaves the field null.
		JSONObject nested = o.optJSONObject(k);
		return nested == null ? null : toModel(nested, t);
	}

	/** The logged-in uid, -1 when the log-in was refused. */
	public static int parseMsgLogin(String json) {
		JSONObject data = root(json).optJSONObject("data");
		// Gives -1 both when data is missing and when data has no uid.
		return data == null ? -1 : data.optInt("uid", -1);
	}

	public static String parseMsgReason(String json) {
		return root(json).optString("reason", "");
	}

	public static Mine parseMine(String json) {
		return parseObject(json, Mine.class);
	}

	/** How the device stands to the account: 3 = the account is logged in on another device. */
	public static int parseIMEI(String json) {
		// Read from the top level of the answer, not from data, and 0 when absent.
		return root(json).optInt("imei", 0);
	}

	public static String parseResponseId(String json) {
		return root(json).optString("responseId", "");
	}

	public static Version parseVersion(String json) {
		return parseObject(json, Version.class);
	}

	public static ArrayList<Area> parseArea(String json) {
		return parseList(json, Area.class);
	}

	public static ArrayList<School> parseSchoolList(String json) {
		return parseList(json, School.class);
	}

	public static ArrayList<ExamStraightEntity> parseExamStraightList(String json) {
		return parseList(json, ExamStraightEntity.class);
	}

	public static ArrayList<ExamCheatsEntity> parseExamCheatsList(String json) {
		return parseList(json, ExamCheatsEntity.class);
	}

	public static ArrayList<Share> parseExamRules(String json) {
		return parseList(json, Share.class);
	}

	/** 0: the tip is not saved by the user, 1: it is. */
	public static int CollectionState(String json) {
		return root(json).optInt("state", 0);
	}

	/** The share of the answer, an empty one when the answer holds none (a page without an id). */
	public static Share parseMyShare(String json) {
		Share share = parseObject(json, Share.class);
		return share == null ? new Share() : share;
	}

	public static ArrayList<ExamReview> parseExamReviewList(String json) {
		return parseList(json, ExamReview.class);
	}

	public static com.landavik.driver.model.City parseCity(String json) {
		return parseObject(json, com.landavik.driver.model.City.class);
	}

	public static ArrayList<com.landavik.driver.model.PriceTable> parsePriceTableList(String json) {
		return parseList(json, com.landavik.driver.model.PriceTable.class);
	}

	public static ArrayList<com.landavik.driver.model.Ad> parseAdList(String json) {
		return parseList(json, com.landavik.driver.model.Ad.class);
	}

	public static ArrayList<com.landavik.driver.model.Mall> parseMallList(String json) {
		return parseList(json, com.landavik.driver.model.Mall.class);
	}

	public static ArrayList<com.landavik.driver.model.Mall> parseMallList2(String json) {
		// Gives the same result as parseMallList; both read data as an array of Mall.
		return parseList(json, com.landavik.driver.model.Mall.class);
	}

	public static com.landavik.driver.model.Mall parseMallDetail(String json) {
		return parseObject(json, com.landavik.driver.model.Mall.class);
	}

	public static ArrayList<com.landavik.driver.model.BuyNote> parseBuyNoteList(String json) {
		return parseList(json, com.landavik.driver.model.BuyNote.class);
	}

	public static ArrayList<com.landavik.driver.model.Act> parseActList(String json) {
		return parseList(json, com.landavik.driver.model.Act.class);
	}

	public static ArrayList<com.landavik.driver.model.CoachChat> parseCoachChatList(String json) {
		return parseList(json, com.landavik.driver.model.CoachChat.class);
	}

	public static com.landavik.driver.model.Coach parseCoachDetail(String json) {
		return parseObject(json, com.landavik.driver.model.Coach.class);
	}

	/** The review fields of an order. */
	public static com.landavik.driver.model.Order parseCoachReview(String json) {
		// Parsed as a whole Order, and only the keys present are set, so any non-review fields the
		// answer omits keep their defaults.
		return parseObject(json, com.landavik.driver.model.Order.class);
	}

	public static com.landavik.driver.model.Order parseOrderDetail(String json) {
		return parseObject(json, com.landavik.driver.model.Order.class);
	}

	public static int parseState(String json) {
		// Reads the same top-level state key as CollectionState, in the same way.
		return root(json).optInt("state", 0);
	}

	public static int parseNumMax(String json) {
		return root(json).optInt("numMax", 0);
	}

	/** An order's answer: [code, order id(s), day]. */
	public static ArrayList<String> parseMsgOrder(String json) {
		ArrayList<String> list = new ArrayList<String>();
		// Values are taken as text whatever their JSON type, so an id of 17 becomes the string
		// "17", and a missing order key gives an empty list.
		JSONArray a = root(json).optJSONArray("order");
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optString(i));
		}
		return list;
	}

	public static ArrayList<com.landavik.driver.model.TimeTitle> parseTimeTitleList(String json) {
		return parseList(json, com.landavik.driver.model.TimeTitle.class);
	}

	public static ArrayList<com.landavik.driver.model.CoachDate> parseDateTitleList(String json) {
		return parseList(json, com.landavik.driver.model.CoachDate.class);
	}

	public static com.landavik.driver.model.Order parsePeilianOrderDetail(String json) {
		return parseObject(json, com.landavik.driver.model.Order.class);
	}

	public static ArrayList<com.landavik.driver.model.Coupon> parseCouponList(String json) {
		return parseList(json, com.landavik.driver.model.Coupon.class);
	}

	public static ArrayList<com.landavik.driver.model.StuYuyueDate> parseStuYuyueDateList(String json) {
		return parseList(json, com.landavik.driver.model.StuYuyueDate.class);
	}

	public static ArrayList<com.landavik.driver.model.Message> parseMessageList(String json) {
		return parseList(json, com.landavik.driver.model.Message.class);
	}

	public static ArrayList<com.landavik.driver.model.FeedBack> parseFeedbackList(String json) {
		return parseList(json, com.landavik.driver.model.FeedBack.class);
	}

	/** The study plan's figures: used/total counts and minutes of subjects 2 and 3, then the mode. */
	public static ArrayList<Integer> parsePlan(String json) {
		ArrayList<Integer> plan = new ArrayList<Integer>();
		JSONArray a = root(json).optJSONArray("data");
		for (int i = 0; a != null && i < a.length(); i++) {
			// Entries that are not numbers become 0 rather than being dropped, so positions in the
			// list stay aligned with the array.
			plan.add(a.optInt(i));
		}
		return plan;
	}

	public static ArrayList<com.landavik.driver.model.CoachReview> parseCoachReviewList(String json) {
		return parseList(json, com.landavik.driver.model.CoachReview.class);
	}

	public static ArrayList<Coach> parsePeilianCoachList(String json) {
		return parseList(json, Coach.class);
	}

	public static ArrayList<Coach> parseCoachList(String json) {
		return parseList(json, Coach.class);
	}

	public static Coach parsePeilianCoachDetail(String json) {
		return parseObject(json, Coach.class);
	}

	public static ArrayList<Review> parseReviewList(String json) {
		return parseList(json, Review.class);
	}

	public static ArrayList<Order> parseOrderHistory(String json) {
		return parseList(json, Order.class);
	}
}
