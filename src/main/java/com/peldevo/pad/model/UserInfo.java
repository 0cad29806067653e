/*
 * Holds one user's fields as get and set pairs, with no checks and no derived values. Every field
 * stays null, or false for alive, until its setter is called.
 */
package com.peldevo.pad.model;

import java.io.Serializable;

/**
 * A user as returned by login or by the follow lists: the account's own section, its id, name,
 * avatar and, for the logged-in user, experience and coins.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String screenName;
	private String avatar;
	private String sectionId;
	/**
	 * Kept as the SectionType value itself, not its number.
	 */
	private SectionType sectionType;
	/**
	 * Coin and experience are stored as text, so a caller that does arithmetic on them must parse
	 * them first.
	 */
	private String coin;
	private String exp;
	/**
	 * Only setAlive changes this flag; the class itself gives it no further meaning.
	 */
	private boolean alive;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public SectionType getSectionType() {
		return sectionType;
	}

	public void setSectionType(SectionType sectionType) {
		this.sectionType = sectionType;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}
}
