package com.peldevo.pad.model;

import java.io.Serializable;

/**
 * A favourites tag (folder) of the user. isInTag is the server's "isFav" text for one article,
 * which contains "true" when the article is filed under this tag.
 */
public class FavTag implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tagId;
	private String tagName;
	private String favNumInTag;
	private String isInTag;

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getFavNumInTag() {
		return favNumInTag;
	}

	public void setFavNumInTag(String favNumInTag) {
		this.favNumInTag = favNumInTag;
	}

	public String getIsInTag() {
		return isInTag;
	}

	public void setIsInTag(String isInTag) {
		this.isInTag = isInTag;
	}
}
