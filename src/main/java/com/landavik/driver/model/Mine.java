/*
 * Account record filled by JsonUtils.parseMine from the answer's data object. Only name, haha and
 * subject have setters, so those are the values code can update locally after parsing; everything
 * else stays as the server sent it.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** The logged-in user's profile and account values. */
public class Mine implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String telphone;
	private String name;
	private String iconPath;
	/**
	 * An int read through optInt, so a value in the answer that is not a number becomes 0.
	 */
	private int haha;
	private int price;
	private int free;
	private String subject;
	private int jid;
	private int cancelTime;
	private int showDay;
	private int canDiffrentBook;
	private int zhuce;
	/**
	 * authority and the cold times keep the server's text unchanged; coldState is a separate int.
	 */
	private String authority;
	private int coldState;
	private String coldStartTime;
	private String coldEndTime;

	public Mine() {
		super();
	}

	public int getUid() {
		return uid;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconPath() {
		return iconPath;
	}

	public int getHaha() {
		return haha;
	}

	public void setHaha(int haha) {
		this.haha = haha;
	}

	public int getPrice() {
		return price;
	}

	public int getFree() {
		return free;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getJid() {
		return jid;
	}

	public int getCancelTime() {
		return cancelTime;
	}

	public int getShowDay() {
		return showDay;
	}

	public int getCanDiffrentBook() {
		return canDiffrentBook;
	}

	public int getZhuce() {
		return zhuce;
	}

	public String getAuthority() {
		return authority;
	}

	public int getColdState() {
		return coldState;
	}

	public String getColdStartTime() {
		return coldStartTime;
	}

	public String getColdEndTime() {
		return coldEndTime;
	}
}
