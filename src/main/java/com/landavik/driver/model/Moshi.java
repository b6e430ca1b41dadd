/*
 * Serializable settings record for one province and city: a moshi value, allowed practice days and
 * count, a freeze value and a rules string.
 */
package com.landavik.driver.model;

import java.io.Serializable;

public class Moshi implements Serializable {

	//省份
	private String province;
	//城市
	private String city;
	//模式
	private int moshi;
	//可练习天数
	private int missDays;
	//可练习次数
	private int missNum;
	//冻结时间
	private int missDongjie;
	//次数规则
	private String missRules;
	
	
	
	public String getProvince() {
		return province;
	}



	public void setProvince(String province) {
		this.province = province;
	}



	public String getCity() {
		return city;
	}



	public void setCity(String city) {
		this.city = city;
	}



	public int getMoshi() {
		return moshi;
	}



	public void setMoshi(int moshi) {
		this.moshi = moshi;
	}



	public int getMissDays() {
		return missDays;
	}



	public void setMissDays(int missDays) {
		this.missDays = missDays;
	}



	public int getMissNum() {
		return missNum;
	}



	public void setMissNum(int missNum) {
		this.missNum = missNum;
	}



	/**
	 * The freeze value is a plain int with no unit defined here; it is returned exactly as stored.
	 */
	public int getMissDongjie() {
		return missDongjie;
	}



	public void setMissDongjie(int missDongjie) {
		this.missDongjie = missDongjie;
	}



	public String getMissRules() {
		return missRules;
	}



	public void setMissRules(String missRules) {
		this.missRules = missRules;
	}



	/**
	 * Takes all seven fields in the order they are declared.
	 */
	public Moshi(String province, String city, int moshi, int missDays,
			int missNum, int missDongjie, String missRules) {
		super();
		this.province = province;
		this.city = city;
		this.moshi = moshi;
		this.missDays = missDays;
		this.missNum = missNum;
		this.missDongjie = missDongjie;
		this.missRules = missRules;
	}



	/**
	 * Leaves moshi, missDays, missNum and missDongjie at 0, and province, city and missRules null,
	 * until the setters are called.
	 */
	public Moshi() {
		super();
	}



	@Override
	public String toString() {
		// Prints all seven fields.
		return "Moshi [province=" + province + ", city=" + city + ", moshi="
				+ moshi + ", missDays=" + missDays + ", missNum=" + missNum
				+ ", missDongjie=" + missDongjie + ", missRules=" + missRules
				+ "]";
	}

	
	
}
