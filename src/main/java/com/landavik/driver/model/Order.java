/*
 * Order record that JsonUtils fills for an order's details, a peilian order, a coach review and
 * the order history, one key per field. The core values are read-only, while id, state, jpid and
 * the review fields have setters, so screens can change them on an order that has already been
 * parsed.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** An order of the user, with the review values of a finished one. */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id is an int key and orderId a separate String key, and they are filled independently.
	 */
	private int id;
	private String orderId;
	private int orderType;
	private int state;
	private String bookingTime;
	private String date;
	private String subject;
	private int price;
	private int jid;
	private String coachName;
	private String phone;
	private String car;
	private String startLocation;
	private int shichang;
	private String pay;
	/**
	 * money and free are doubles read with optDouble, so a key holding text that is not a number
	 * gives NaN rather than 0.
	 */
	private double money;
	private double free;
	private int jpid;
	/**
	 * pingjia, xingji and shijian share their key names with Review, so the same answer shape
	 * fills either class.
	 */
	private String pingjia;
	private int xingji;
	/**
	 * The four ratings are floats cast from optDouble; for example, 4.5 becomes 4.5f.
	 */
	private float zhiliang;
	private float taidu;
	private float weisheng;
	private float kaimen;
	private String shijian;
	/**
	 * An int flag read with optInt; a missing key leaves it 0.
	 */
	private int isCanUpdate;

	public Order() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getOrderType() {
		return orderType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getBookingTime() {
		return bookingTime;
	}

	public String getDate() {
		return date;
	}

	public String getSubject() {
		return subject;
	}

	public int getPrice() {
		return price;
	}

	public int getJid() {
		return jid;
	}

	public String getCoachName() {
		return coachName;
	}

	public String getPhone() {
		return phone;
	}

	public String getCar() {
		return car;
	}

	public String getStartLocation() {
		return startLocation;
	}

	public int getShichang() {
		return shichang;
	}

	public String getPay() {
		return pay;
	}

	public double getMoney() {
		return money;
	}

	public double getFree() {
		return free;
	}

	public int getJpid() {
		return jpid;
	}

	public void setJpid(int jpid) {
		this.jpid = jpid;
	}

	public String getPingjia() {
		return pingjia;
	}

	public void setPingjia(String pingjia) {
		this.pingjia = pingjia;
	}

	public int getXingji() {
		return xingji;
	}

	public void setXingji(int xingji) {
		this.xingji = xingji;
	}

	public float getZhiliang() {
		return zhiliang;
	}

	public void setZhiliang(float zhiliang) {
		this.zhiliang = zhiliang;
	}

	public float getTaidu() {
		return taidu;
	}

	public void setTaidu(float taidu) {
		this.taidu = taidu;
	}

	public float getWeisheng() {
		return weisheng;
	}

	public void setWeisheng(float weisheng) {
		this.weisheng = weisheng;
	}

	public float getKaimen() {
		return kaimen;
	}

	public void setKaimen(float kaimen) {
		this.kaimen = kaimen;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public int getIsCanUpdate() {
		return isCanUpdate;
	}

	public void setIsCanUpdate(int isCanUpdate) {
		this.isCanUpdate = isCanUpdate;
	}
}
