/*
 * Serializable record of one mock exam result: id, Kemu and score as ints; timing, remarks, the
 * question counts and the correct rate as strings, each with its own getter and setter.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/**
 * 模拟考试回顾实体类
 */
public class ExamReview implements Serializable {

	/**
	 * Field names start with capitals, so they do not clash with the lower-case constructor and
	 * setter parameters, and the assignments need no this.
	 */
	private int Tid;
	private int Kemu;
	private int Score;
	private String Zonghaoshi;
	private String Shijian;
	private String ScoreRemarks;
	
	//所有题数，对题数，错题数
	private String CountSum;
	/**
	 * The counts and the rate are independent strings. Nothing here computes RightPercent from
	 * CountRight and CountSum, so whoever fills this object keeps them consistent.
	 */
	private String CountRight;
	private String CountError;
	
	//对题率
	private String RightPercent;
	
	
	public String getRightPercent() {
		return RightPercent;
	}
	public void setRightPercent(String rightPercent) {
		RightPercent = rightPercent;
	}
	/**
	 * Fills every field except Zonghaoshi, which stays null until setZonghaoshi is called. The
	 * parameter id goes to Tid, and review goes to ScoreRemarks.
	 */
	public ExamReview(int id, int Kemu, int score,
			String shijian, String review, String CountSum, String CountRight,String CountError,String RightPercent) {
		super();
		Tid = id;
		this.Kemu=Kemu;
		Score = score;
		Shijian = shijian;
		ScoreRemarks = review;
		this.CountSum = CountSum;
        this.CountRight = CountRight;
        this.CountError = CountError;
        this.RightPercent = RightPercent;
	}
	/**
	 * Leaves the ints at 0 and every string null, for objects filled through setters.
	 */
	public ExamReview() {
		super();
	}
	@Override
	public String toString() {
		// Kemu is left out of this text.
		return "ExamReview [Tid=" + Tid + ", Score=" + Score
				+ ", Zonghaoshi=" + Zonghaoshi + ", Shijian=" + Shijian
				+ ", ScoreRemarks=" + ScoreRemarks + ", CountSum=" + CountSum
				+ ", CountRight=" + CountRight + ", CountError=" + CountError
				+ ", RightPercent=" + RightPercent + "]";
	}
	public int getTid() {
		return Tid;
	}
	public void setTid(int id) {
		this.Tid = id;
	}
	
	public int getKemu() {
		return Kemu;
	}
	public void setKemu(int Kemu) {
		this.Kemu = Kemu;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public String getShijian() {
		return Shijian;
	}
	public void setShijian(String shijian) {
		Shijian = shijian;
	}
	public String getZonghaoshi() {
		return Zonghaoshi;
	}
	public void setZonghaoshi(String zonghaoshi) {
		Zonghaoshi = zonghaoshi;
	}	
	public String getCountSum() {
		return CountSum;
	}
	public void setCountSum(String countSum) {
		this.CountSum = countSum;
	}
	public String getCountRight() {
		return CountRight;
	}
	public void setCountRight(String countRight) {
		this.CountRight = countRight;
	}
	public String getCountError() {
		return CountError;
	}
	public void setCountError(String countError) {
		this.CountError = countError;
	}
	public String getScoreRemarks() {
		return ScoreRemarks;
	}
	/**
	 * The parameter is named review but sets ScoreRemarks, the same mapping the constructor uses.
	 */
	public void setScoreRemarks(String review) {
		this.ScoreRemarks = review;
	}
	
}
