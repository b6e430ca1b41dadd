/*
 * Read-only remark record filled by JsonUtils.parseCoachReviewList; pic is a plain String as sent,
 * and absent keys leave null.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A coach's remark on one of the user's lessons. */
public class CoachReview implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String coachName;
	private String remark;
	private String pic;

	public CoachReview() {
		super();
	}

	public String getDate() {
		return date;
	}

	public String getCoachName() {
		return coachName;
	}

	public String getRemark() {
		return remark;
	}

	public String getPic() {
		return pic;
	}
}
