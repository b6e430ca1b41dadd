/*
 * City record that JsonUtils.parseCity fills by field name, or that code builds directly through
 * the full constructor.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A city with its ids and centre point. */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private int provinceId;
	private int cityid;
	private String name;
	private double lng;
	private double lat;

	public City() {
		super();
	}

	/**
	 * Longitude comes before latitude in this argument list, so a call with the two swapped still
	 * compiles but puts the city in the wrong place.
	 */
	public City(int provinceId, int cityid, String name, double lng, double lat) {
		super();
		this.provinceId = provinceId;
		this.cityid = cityid;
		this.name = name;
		this.lng = lng;
		this.lat = lat;
	}

	public int getCityid() {
		return cityid;
	}

	public String getName() {
		return name;
	}

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}
}
