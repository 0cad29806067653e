package com.peldevo.pad.model;

/**
 * One entry of the subscription centre lists (recommend, rank, classify, other). It is a
 * SectionGroup with the list type it was parsed for and its index in that list; the lists are
 * cached on disk, so it stays Serializable through SectionGroup.
 */
public class SubscriptionCenter extends SectionGroup {
	private static final long serialVersionUID = 1L;

	/**
	 * Which list the entry belongs to: 1 recommend banner, 2..4 the centre lists, 5 my social
	 * networks, 6 user defined, 7 the reader entry.
	 */
	private int type;
	private String id;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}
}
