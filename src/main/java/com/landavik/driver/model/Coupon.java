/*
 * Read-only coupon record filled by JsonUtils.parseCouponList; style is a bare int and endTime the
 * server's text, and neither is interpreted here.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A coupon of the user for a peilian or peijia order. */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int style;
	private String title;
	private String content;
	private String endTime;

	public Coupon() {
		super();
	}

	public int getId() {
		return id;
	}

	public int getStyle() {
		return style;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getEndTime() {
		return endTime;
	}
}
