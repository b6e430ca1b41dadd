/*
 * Price row filled by JsonUtils.parsePriceTableList. The three prices are separate int keys, and
 * only the first can be reset, through setPrice.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** The prices of one time of day for 1, 2 and 3 people per car. */
public class PriceTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private int price;
	private int price2;
	private int price3;

	public PriceTable() {
		super();
	}

	public String getDate() {
		return date;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice2() {
		return price2;
	}

	public int getPrice3() {
		return price3;
	}
}
