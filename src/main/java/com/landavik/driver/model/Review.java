/*
 * Read-only review record from JsonUtils.parseReviewList; xingji is an int read with optInt, while
 * the other fields keep the server's text.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A student's review of a coach (the review fields of Order, under the same names). */
public class Review implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String pingjia;
	private int xingji;
	private String shijian;

	public Review() {
		super();
	}

	public String getName() {
		return name;
	}

	public String getPingjia() {
		return pingjia;
	}

	public int getXingji() {
		return xingji;
	}

	public String getShijian() {
		return shijian;
	}
}
