/*
 * Product record read by three JsonUtils methods: parseMallList and parseMallList2 for lists, and
 * parseMallDetail for a single product. All values are read-only, and the long text fields stay
 * null whenever the answer omits them.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A product of the haha-coin mall. */
public class Mall implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;
	/**
	 * Whole coins as an int, read through optInt.
	 */
	private int price;
	private String path;
	private String productIntroduction;
	private String buyFlow;
	private String introduction;
	private String warning;

	public Mall() {
		super();
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getPrice() {
		return price;
	}

	public String getPath() {
		return path;
	}

	public String getProductIntroduction() {
		return productIntroduction;
	}

	public String getBuyFlow() {
		return buyFlow;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getWarning() {
		return warning;
	}
}
