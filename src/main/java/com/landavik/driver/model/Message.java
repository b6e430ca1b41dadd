/*
 * Read-only message record filled by JsonUtils.parseMessageList; id, title and content come from
 * keys of those names.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A message or notice sent to the user. */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;

	public Message() {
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
}
