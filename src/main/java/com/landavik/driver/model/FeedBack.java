/*
 * Feedback record built either by its constructor or by JsonUtils.parseFeedbackList, which also
 * fills these private fields for the CoachChat subclass.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** One feedback of the user with the reply to it. */
public class FeedBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String time;
	private String feedbackTime;
	private String title;
	private String content;

	public FeedBack() {
		super();
	}

	/**
	 * Sets every field at once; the no-argument constructor is the one JsonUtils needs.
	 */
	public FeedBack(int id, String time, String feedbackTime, String title, String content) {
		super();
		this.id = id;
		this.time = time;
		this.feedbackTime = feedbackTime;
		this.title = title;
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public String getFeedbackTime() {
		return feedbackTime;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
