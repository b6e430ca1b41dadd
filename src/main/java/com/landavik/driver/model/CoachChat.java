/*
 * Adds no fields of its own; JsonUtils walks up the superclass chain, so parseCoachChatList fills
 * the inherited FeedBack fields.
 */
package com.landavik.driver.model;

import java.io.Serializable;

/** A private letter between the user and a coach, shown like a feedback. */
public class CoachChat extends FeedBack implements Serializable {

	private static final long serialVersionUID = 1L;

	public CoachChat() {
		super();
	}
}
