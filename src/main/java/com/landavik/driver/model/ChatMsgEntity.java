/*
 * A mutable chat row built through its setters. No JsonUtils method parses it, so every field
 * stays null or false until it is set.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** One row of a chat: who wrote it, when, the text, and whether it is the user's own. */
public class ChatMsgEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String name;
	private String text;
	/**
	 * False unless setMsgType is called.
	 */
	private boolean msgType;

	public ChatMsgEntity() {
		super();
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public boolean getMsgType() {
		return msgType;
	}
}
