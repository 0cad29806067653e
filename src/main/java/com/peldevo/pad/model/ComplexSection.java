/*
 * Wraps a Section and forwards id, avatar, screen name, type, topic tags and sub-sections to it,
 * while getTitle returns this wrapper's own tag name instead of the inner title. Tag id and name
 * are set after construction, so the title is null until setTagName is called.
 */
package com.peldevo.pad.model;

import java.util.ArrayList;

public class ComplexSection extends Section {

	private static final long serialVersionUID = 6987752471846944025L;
	private Section section;
	private String tagId;
	private String tagName;

	/**
	 * A ComplexSection argument is unwrapped to its inner section, so a wrapper built here never
	 * holds another wrapper.
	 */
	public ComplexSection(Section section) {
		if (section instanceof ComplexSection) {
			this.section = ((ComplexSection) section).getSection();
		} else {
			this.section = section;
		}
	}

	public Section getSection() {
		return section;
	}

	@Override
	public String getTitle() {
		return getTagName();
	}

	@Override
	public String getId() {
		return section.getId();
	}

	@Override
	public String getAvatar() {
		return section.getAvatar();
	}

	@Override
	public String getScreenName() {
		return section.getScreenName();
	}

	@Override
	public SectionType getSectionType() {
		return section.getSectionType();
	}

	@Override
	public String[] getTopicTagIds() {
		return section.getTopicTagIds();
	}

	@Override
	public String[] getTopicTagNames() {
		return section.getTopicTagNames();
	}

	@Override
	public ArrayList getSubSetionList() {
		return section.getSubSetionList();
	}

	public String getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
