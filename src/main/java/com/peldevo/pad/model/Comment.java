package com.peldevo.pad.model;

import java.io.Serializable;

/**
 * One comment on an item. createTime is in seconds, like the server's "time". nextIndex is the
 * paging cursor of the page the comment came with.
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String authorId;
	private String authorName;
	private String authorAvatarPath;
	private String content;
	private long createTime;
	private String nextIndex;

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthorAvatarPath() {
		return authorAvatarPath;
	}

	public void setAuthorAvatarPath(String authorAvatarPath) {
		this.authorAvatarPath = authorAvatarPath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Stamps a comment just posted from this device with the current time.
	 */
	public void setCreateTime() {
		setCreateTime(System.currentTimeMillis() / 1000);
	}

	public String getNextIndex() {
		return nextIndex;
	}

	public void setNextIndex(String nextIndex) {
		this.nextIndex = nextIndex;
	}
}
