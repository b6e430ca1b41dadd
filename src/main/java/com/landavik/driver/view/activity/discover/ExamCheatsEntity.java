/*
 * Serializable record for one exam tip: id, title, author name, view count as text, picture URL
 * and page URL. It exposes only getters, and being Serializable lets it travel in an Intent or a
 * Bundle.
 */
package com.landavik.driver.view.activity.discover;

import java.io.Serializable;

/**
 * ExamCheatsEntity -- 考试技巧 (the tip counterpart of ExamStraightEntity)
 * 
 *
 */
public class ExamCheatsEntity implements Serializable {
	private int Tid;
	private String Title;
	private String CreateName;
	/**
	 * Text, since the row puts it straight into setText.
	 */
	private String BrowsingNumber;
	private String ImageUrl;
	private String Url;

	public int getTid() {
		return Tid;
	}

	public String getTitle() {
		return Title;
	}

	public String getCreateName() {
		return CreateName;
	}

	public String getBrowsingNumber() {
		return BrowsingNumber;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getUrl() {
		return Url;
	}
}
