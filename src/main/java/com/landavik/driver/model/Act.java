/*
 * Serializable holder for one activity entry: an int id, a title, text, an icon path, a style, two
 * jiang fields and a state string, each with a getter and setter.
 */
package com.landavik.driver.model;

import java.io.Serializable;

public class Act implements Serializable {

	/**
	 * state is set by neither constructor and is left out of toString, so it stays null until
	 * setState is called and never shows in that text.
	 */
	private String state;
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	private int id;
	private String title;
    private String content;
    private String jiang;
    private String jiangContent;
    private String style;
    private String iconPath;
	public String getContent() {
		return content;
	}
	
	public String getIconPath() {
		return iconPath;
	}
	public int getId() {
		return id;
	}
	public String getJiang() {
		return jiang;
	}
	public String getJiangContent() {
		return jiangContent;
	}
	public String getStyle() {
		return style;
	}
	public String getTitle() {
		return title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setJiang(String jiang) {
		this.jiang = jiang;
	}
	public void setJiangContent(String jiangContent) {
		this.jiangContent = jiangContent;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public String toString() {
		// The text also leaves out iconPath and jiangContent.
		return "Act [id=" + id + ", title=" + title + ", content=" + content
				+ ", jiang=" + jiang + ", style=" + style + "]";
	}
	/**
	 * The parameters come in an order that differs from the field declarations (content, iconPath,
	 * id, jiang, jiangContent, style, title), so positional calls must follow this signature and
	 * not the field list.
	 */
	public Act(String content, String iconPath, int id,
			String jiang, String jiangContent, String style, String title) {
		super();
		this.content = content;
		this.iconPath = iconPath;
		this.id = id;
		this.jiang = jiang;
		this.jiangContent = jiangContent;
		this.style = style;
		this.title = title;
	}
	/**
	 * Leaves id at 0 and every string null, for objects filled through setters.
	 */
	public Act() {
		super();
	}
   
}
