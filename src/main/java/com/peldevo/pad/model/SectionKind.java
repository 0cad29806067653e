package com.peldevo.pad.model;

/**
 * The kind a section was saved with before SectionType existed. Old saved sections still carry
 * it, and App.upgradeData maps it to a SectionType by value. The values are the same numbers
 * SectionType uses; 1, 11 and 12 are the reader's own feeds, which were dropped later.
 */
public enum SectionKind {
	NORMAL(0),
	XG_READER(1),
	PELDEVO(3),
	SINA(4),
	QQ(5),
	XG_READER_FOLDER(11),
	XG_READER_FEED(12),
	TAG(31);

	private final int value;

	private SectionKind(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public boolean isXGReader() {
		return this == XG_READER || this == XG_READER_FOLDER || this == XG_READER_FEED;
	}
}
