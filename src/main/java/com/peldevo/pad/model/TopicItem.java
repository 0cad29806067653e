/*
 * Plain holder for the topic an item opens: its id, title, description, image and two tag arrays,
 * set through the setters with no checks, so any field may be null.
 */
package com.peldevo.pad.model;

import java.io.Serializable;

/**
 * The topic an item opens, as sent in the item's "topics" object.
 */
public class TopicItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String topicId;
	private String topicTitle;
	private String topicDescription;
	private String topicImage;
	/**
	 * The getters and setters pass the arrays themselves, not copies, so changing a returned array
	 * changes the stored tags.
	 */
	private String[] topicTagIds;
	/**
	 * The class does not tie the names to the ids by length or order.
	 */
	private String[] topicTagNames;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getTopicDescription() {
		return topicDescription;
	}

	public void setTopicDescription(String topicDescription) {
		this.topicDescription = topicDescription;
	}

	public String getTopicImage() {
		return topicImage;
	}

	public void setTopicImage(String topicImage) {
		this.topicImage = topicImage;
	}

	public String[] getTopicTagIds() {
		return topicTagIds;
	}

	public void setTopicTagIds(String[] topicTagIds) {
		this.topicTagIds = topicTagIds;
	}

	public String[] getTopicTagNames() {
		return topicTagNames;
	}

	public void setTopicTagNames(String[] topicTagNames) {
		this.topicTagNames = topicTagNames;
	}
}
