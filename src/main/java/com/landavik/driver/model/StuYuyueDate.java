/*
 * Holds one date string filled by JsonUtils.parseStuYuyueDateList; with no setter, only parsing
 * sets it.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A time slot the user has already booked. */
public class StuYuyueDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;

	public StuYuyueDate() {
		super();
	}

	public String getDate() {
		return date;
	}
}
