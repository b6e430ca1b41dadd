/*
 * Read-only purchase record filled by JsonUtils.parseBuyNoteList. Keys must match the field names,
 * and any key that is missing leaves its field null or 0.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** One record of a product the user bought with haha coins. */
public class BuyNote implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int price;
	private String path;

	public BuyNote() {
		super();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public String getPath() {
		return path;
	}
}
