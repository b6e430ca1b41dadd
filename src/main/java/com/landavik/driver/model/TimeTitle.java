/*
 * Read-only day record from JsonUtils.parseTimeTitleList; time and week are kept as the server's
 * text and are not parsed into dates.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A bookable day: its date and weekday. */
public class TimeTitle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private String week;

	public TimeTitle() {
		super();
	}

	public String getTime() {
		return time;
	}

	public String getWeek() {
		return week;
	}
}
