/*
 * Serializable record pairing an int id and a time string with a list of CoachDate entries.
 */
package com.landavik.driver.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CoachTime implements Serializable{

	private int id;
	private String time;
	private ArrayList<CoachDate> coachDateList;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public ArrayList<CoachDate> getCoachDateList() {
		return coachDateList;
	}
	public void setCoachDateList(ArrayList<CoachDate> coachDateList) {
		// The list is stored and returned as the same reference. Writing this object out succeeds
		// only if every CoachDate in the list is Serializable too.
		this.coachDateList = coachDateList;
	}
	public CoachTime(int id, String time, ArrayList<CoachDate> coachDateList) {
		super();
		this.id = id;
		this.time = time;
		this.coachDateList = coachDateList;
	}
	public CoachTime() {
		super();
	}
	@Override
	public String toString() {
		// The list prints through ArrayList.toString, which calls toString on each CoachDate.
		return "CoachTime [id=" + id + ", time=" + time + ", coachDateList="
				+ coachDateList + "]";
	}
	
	
}
