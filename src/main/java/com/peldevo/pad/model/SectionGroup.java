/*
 * Describes one entry in a section listing: id, type, title, avatar and description, counts and
 * score held as text, verification and recommendation flags, topic tag names and ids, and a topic
 * image. Each entry can hold child entries of the same class through addSubSectionTypeList, so
 * groups nest to any depth. Being serializable, an entry is written out together with its whole
 * child tree.
 */
package com.peldevo.pad.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String title;
	private String sectionId;
	private String avatar;
	private SectionType sectionType;
	/**
	 * Stays null until first read through getSubSectionGroupList or set directly;
	 * addSubSectionTypeList puts only SectionGroup objects in it.
	 */
	private ArrayList subSectionGroupList;
	private String description;
	/**
	 * These counts and the score are kept as strings, so no number parsing or range check happens
	 * here.
	 */
	private String fansnum;
	private String doingsnum;
	private String score;
	
	/**
	 * Both flags default to false until set.
	 */
	private boolean isVerified;
	private boolean isRecommend;
	/**
	 * The arrays are stored and returned by reference, so a caller that edits an array changes
	 * what this entry holds.
	 */
	private String[] topicTagNames;
	private String[] topicTagIds;
	private String topicImage;
	/**
	 * An entry is not an ad unless setAd(true) is called.
	 */
	private boolean isAd = false;
	private boolean isNewSection;
	/**
	 * A row made from a list ad (SubscriptionDetailActivity): its window in Unix seconds, the list
	 * it is placed in, its show/click tracking addresses and where a click leads.
	 */
	private long startTime;
	private long endTime;
	private int place;
	private String listShow;
	private String listClick;
	private String detailShow;
	private int redirectType;
	private String redirectUrl;

	/**
	 * Goes through the getter so the child list is created on the first add. Adding the same child
	 * twice stores it twice.
	 */
	public void addSubSectionTypeList(SectionGroup subSectionGroup) {		
		getSubSectionGroupList().add(subSectionGroup);      
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getTitle() {
		return title;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public SectionType getSectionType() {
		return sectionType;
	}

	public void setSectionType(SectionType sectionType) {
		this.sectionType = sectionType;
	}

	/**
	 * Never returns null, even after setSubSectionGroupList(null), because a fresh empty list is
	 * created on demand.
	 */
	public ArrayList getSubSectionGroupList() {
		if(subSectionGroupList == null) {
			subSectionGroupList = new ArrayList();      
		}
		return subSectionGroupList;
	}

	public void setSubSectionGroupList(ArrayList subSectionGroupList) {
		this.subSectionGroupList = subSectionGroupList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setVerified(boolean isVerified) {
		this.isVerified = isVerified;
	}

	public boolean isVerified() {
		return isVerified;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	/**
	 * Exposes the serialization version. Changing that constant makes Java reject objects
	 * serialized under the old number.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String[] getTopicTagNames() {
		return topicTagNames;
	}

	public String[] getTopicTagIds() {
		return topicTagIds;
	}

	public String getTopicImage() {
		return topicImage;
	}

	public void setTopicTagNames(String[] topicTagNames) {
		this.topicTagNames = topicTagNames;
	}

	public void setTopicTagIds(String[] topicTagIds) {
		this.topicTagIds = topicTagIds;
	}

	public void setTopicImage(String topicImage) {
		this.topicImage = topicImage;
	}

	public boolean isAd() {
		return isAd;
	}

	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}

	public boolean isNewSection() {
		return isNewSection;
	}

	public void setNewSection(boolean isNewSection) {
		this.isNewSection = isNewSection;
	}

	public String getFansnum() {
		return fansnum;
	}

	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}

	public String getDoingsnum() {
		return doingsnum;
	}

	public void setDoingsnum(String doingsnum) {
		this.doingsnum = doingsnum;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setStart_time(long startTime) {
		this.startTime = startTime;
	}

	public void setEnd_time(long endTime) {
		this.endTime = endTime;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public void setList_show(String listShow) {
		this.listShow = listShow;
	}

	public void setList_click(String listClick) {
		this.listClick = listClick;
	}

	public void setDetail_show(String detailShow) {
		this.detailShow = detailShow;
	}

	/**
	 * The redirect type is stored as a plain int; no mapping to constants happens here.
	 */
	public void setRedirect_type(int redirectType) {
		this.redirectType = redirectType;
	}

	public void setRedirect_url(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
}
