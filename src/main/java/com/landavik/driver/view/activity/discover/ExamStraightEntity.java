/*
 * Serializable holder for one self-study exam entry: its title, id (Eid), browse and like counts,
 * image url and page url. The adapter reads it to fill a row and to build the web view's extras.
 * Its getters and setters do no checks, so nulls and any int values pass straight through.
 */
package com.landavik.driver.view.activity.discover;

import java.io.Serializable;

/**
 * ExamStraightEntity -- 自学直考
 * 
 *
 */
public class ExamStraightEntity implements Serializable {
	private String Title;
	private int Eid;
	private int BrowsingNumber;
	private int LikeNumber;
	private String ImageUrl;
	private String Url;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}



	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public int getEid() {
		return Eid;
	}

	public void setEid(int eid) {
		Eid = eid;
	}

	public int getBrowsingNumber() {
		return BrowsingNumber;
	}

	public void setBrowsingNumber(int browsingNumber) {
		BrowsingNumber = browsingNumber;
	}

	public int getLikeNumber() {
		return LikeNumber;
	}

	public void setLikeNumber(int likeNumber) {
		LikeNumber = likeNumber;
	}
	
	public String getUrl() {
		return Url;
	}
	
	public void setUrl(String url) {
		Url = url;
	}

}
