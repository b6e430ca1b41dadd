/*
 * Time-slot record filled by JsonUtils.parseDateTitleList. Only state has a setter, so it is the
 * one value code can change after parsing.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A bookable time slot of a coach on one day. */
public class CoachDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String date;
	private String riqi;
	private String subject;
	private int state;
	/**
	 * hasNum and allNum are separate ints, each read from its own key, and nothing here checks one
	 * against the other.
	 */
	private int hasNum;
	private int allNum;
	private int time;

	public CoachDate() {
		super();
	}

	public int getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getRiqi() {
		return riqi;
	}

	public String getSubject() {
		return subject;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getHasNum() {
		return hasNum;
	}

	public int getAllNum() {
		return allNum;
	}

	public int getTime() {
		return time;
	}
}
