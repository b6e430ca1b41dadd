/*
 * Builds the "peilian" requests by calling NetInterface.build with the action prefixed by
 * "peilian/", so they go to HOST + "peilian/<action>" with the same encoding and are sent through
 * NetWorkUtils.work like the others. The order overloads and the shorter queryPeilianCoach only
 * fill in defaults and delegate to the fullest form, so every variant produces the same keys in
 * the same order.
 */
package com.landavik.driver.network;

/**
 * Builds the requests of the study mode (accompanied driving) on the same server as NetInterface.
 */
public class PeilianNetInterface {

	private static PeilianNetInterface instance;

	public PeilianNetInterface() {
	}

	public static PeilianNetInterface getInstance() {
		if (instance == null) {
			instance = new PeilianNetInterface();
		}
		return instance;
	}

	public String getTimeTitle(int coachId) {
		return NetInterface.build("peilian/getTimeTitle", "coachId", coachId);
	}

	public String getDateContent(int coachId, String day, int hour) {
		return NetInterface.build("peilian/getDateContent", "coachId", coachId, "day", day, "hour", hour);
	}

	/**
	 * Every order overload ends in the ten-argument one. Fields a caller leaves out are sent as
	 * empty strings, so the server always receives the tolocation, carStyle and gearbox keys.
	 */
	public String order(int uid, int coachId, int type, String day, String slot, int hour, String location) {
		return order(uid, coachId, type, day, slot, hour, location, "", "", "");
	}

	public String order(int uid, int coachId, int type, String day, String slot, int hour, String location,
			String tolocation) {
		return order(uid, coachId, type, day, slot, hour, location, tolocation, "", "");
	}

	/**
	 * Only the argument count separates this from the tolocation overload: one extra String is
	 * tolocation, two are carStyle and gearbox. In the two-String case tolocation is sent empty.
	 */
	public String order(int uid, int coachId, int type, String day, String slot, int hour, String location,
			String carStyle, String gearbox) {
		return order(uid, coachId, type, day, slot, hour, location, "", carStyle, gearbox);
	}

	public String order(int uid, int coachId, int type, String day, String slot, int hour, String location,
			String tolocation, String carStyle, String gearbox) {
		return NetInterface.build("peilian/order", "uid", uid, "coachId", coachId, "type", type, "day", day, "slot",
				slot, "hour", hour, "location", location, "tolocation", tolocation, "carStyle", carStyle, "gearbox",
				gearbox);
	}

	public String queryOrderDetail(String orderId) {
		return NetInterface.build("peilian/queryOrderDetail", "orderId", orderId);
	}

	/**
	 * orderId is an int here, while queryOrderDetail and writeReview take it as a String; build
	 * turns either into the same digits.
	 */
	public String cancelOrder(int orderId) {
		return NetInterface.build("peilian/cancelOrder", "orderId", orderId);
	}

	public String writeReview(String orderId, int xingji, String pingjia) {
		return NetInterface.build("peilian/writeReview", "orderId", orderId, "xingji", xingji, "pingjia", pingjia);
	}

	public String queryStudentAllOrderCurr(int uid, int pageSize, int page) {
		return NetInterface.build("peilian/queryStudentAllOrderCurr", "uid", uid, "pageSize", pageSize, "page", page);
	}

	public String queryCouponList(int uid, int pageSize, int page) {
		return NetInterface.build("peilian/queryCouponList", "uid", uid, "pageSize", pageSize, "page", page);
	}

	public String useFree(int couponId, String orderId) {
		return NetInterface.build("peilian/useFree", "couponId", couponId, "orderId", orderId);
	}

	public String queryPeilianCoach(String lng, String lat, int distance, int pageSize, int type) {
		// Fixes page at 1.
		return queryPeilianCoach(lng, lat, distance, pageSize, 1, type);
	}

	public String queryPeilianCoach(String lng, String lat, int distance, int pageSize, int page, int type) {
		return NetInterface.build("peilian/queryPeilianCoach", "lng", lng, "lat", lat, "distance", distance, "pageSize", pageSize, "page", page, "type", type);
	}

	public String queryCoachDetail(int coachId) {
		return NetInterface.build("peilian/queryCoachDetail", "coachId", coachId);
	}

	public String queryReviewList(int coachId, int pageSize, int page, int type) {
		return NetInterface.build("peilian/queryReviewList", "coachId", coachId, "pageSize", pageSize, "page", page, "type", type);
	}

	public String queryStudentOrderCurr(int uid, int pageSize, int page) {
		return NetInterface.build("peilian/queryStudentOrderCurr", "uid", uid, "pageSize", pageSize, "page", page);
	}
}
