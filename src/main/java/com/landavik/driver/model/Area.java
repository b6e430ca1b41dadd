/*
 * Read-only district record filled by JsonUtils.parseArea from keys named like its fields;
 * coordinates the answer lacks stay 0.0.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A district of a city, with its centre point. */
public class Area implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private double lat;
	private double lng;

	public Area() {
		super();
	}

	public String getName() {
		return name;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
