/*
 * Holds one image path filled by JsonUtils.parseAdList; the path has no setter, so only parsing
 * sets it.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A banner ad of the mall: its picture (a path under NetInterface.IMAGEMALL). */
public class Ad implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;

	public Ad() {
		super();
	}

	public String getPath() {
		return path;
	}
}
