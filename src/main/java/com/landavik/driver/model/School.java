/*
 * School record filled by JsonUtils.parseSchoolList. id, name and coordinates also have setters,
 * so a School can be built or adjusted in code, while the booking limits and the bianhao fields
 * are read-only.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A driving school with its place and booking limits. */
public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private double lat;
	private double lng;
	/**
	 * maxBook and maxBook3 are two independent int keys; nothing here ties one to the other.
	 */
	private int maxBook;
	private int maxBook3;
	private int bianhaoId;
	private int bianhaoId2;

	public School() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getMaxBook() {
		return maxBook;
	}

	public int getMaxBook3() {
		return maxBook3;
	}

	public int getBianhaoId() {
		return bianhaoId;
	}

	public int getBianhaoId2() {
		return bianhaoId2;
	}
}
