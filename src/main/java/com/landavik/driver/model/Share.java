/*
 * Share record filled by JsonUtils.parseExamRules and parseMyShare, or built in code through the
 * four-value constructor.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** What is shared or linked: title, text, page url and picture. */
public class Share implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;
	private String url;
	private String pic;

	public Share() {
		super();
	}

	/**
	 * Leaves id at 0, so a Share made here carries no server id; the empty fallback of
	 * parseMyShare likewise has null text fields.
	 */
	public Share(String title, String content, String url, String pic) {
		super();
		this.title = title;
		this.content = content;
		this.url = url;
		this.pic = pic;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}
}
