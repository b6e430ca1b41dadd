package com.landavik.driver.model;

import java.io.Serializable;

/** A review of a coach; no caller reads any of its values yet. */
public class Review implements Serializable {

	private static final long serialVersionUID = 1L;

	public Review() {
		super();
	}
}
