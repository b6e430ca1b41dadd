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

	public String queryPeilianCoach(String lng, String lat, int distance, int pageSize, int type) {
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
