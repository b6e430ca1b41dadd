/*
 * Coach record that JsonUtils fills from the server's keys, one key per field, through
 * parseCoachDetail, parseCoachList, parsePeilianCoachList and parsePeilianCoachDetail. Every field
 * is read-only after parsing, and a key the answer lacks leaves its field at null or 0.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A coach with profile, car, price and rating values. */
public class Coach implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The int id and the String coachId come from separate keys and are filled independently;
	 * neither is derived from the other.
	 */
	private int id;
	private String coachId;
	private String name;
	private String phone;
	private String subject;
	private String iconpath;
	/**
	 * Filled by casting optDouble to float, so 4.5 arrives as 4.5f and a value that is not a
	 * number arrives as NaN.
	 */
	private float star;
	private int teachNum;
	private int teachYear;
	private int shengyuNum;
	private String isDongjie;
	private String home;
	private String car;
	private String carStyle;
	/**
	 * The price and distance values here are Strings filled by optString, so a number such as 120
	 * reads back as the text 120; oldPrice, by contrast, is an int.
	 */
	private String carPrice;
	private String schoolName;
	private String bookPrice;
	private int oldPrice;
	private String distance;
	private String service;
	private String area;
	private double lat;
	private double lng;

	public Coach() {
		super();
	}

	public int getId() {
		return id;
	}

	public String getCoachId() {
		return coachId;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getSubject() {
		return subject;
	}

	public String getIconpath() {
		return iconpath;
	}

	public float getStar() {
		return star;
	}

	public int getTeachNum() {
		return teachNum;
	}

	public int getTeachYear() {
		return teachYear;
	}

	public int getShengyuNum() {
		return shengyuNum;
	}

	public String getIsDongjie() {
		return isDongjie;
	}

	public String getHome() {
		return home;
	}

	public String getCar() {
		return car;
	}

	public String getCarStyle() {
		return carStyle;
	}

	public String getCarPrice() {
		return carPrice;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getBookPrice() {
		return bookPrice;
	}

	public int getOldPrice() {
		return oldPrice;
	}

	public String getDistance() {
		return distance;
	}

	public String getService() {
		return service;
	}

	public String getArea() {
		return area;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
