package com.landavik.driver.model;

import java.io.Serializable;

/** A banner ad of the mall; no caller reads any of its values yet. */
public class Ad implements Serializable {

	private static final long serialVersionUID = 1L;

	public Ad() {
		super();
	}
}
