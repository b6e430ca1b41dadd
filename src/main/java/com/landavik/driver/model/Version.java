/*
 * Read-only version record filled by JsonUtils.parseVersion, which returns null instead when the
 * answer has no data object.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** The newest app version on the server. */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	private int versionCode;
	private int imperative;
	private String url;
	private String content;

	public Version() {
		super();
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getImperative() {
		return imperative;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
}
