/*
 * Describes one subscribable source, carrying display data, cover item, login details, update and
 * novel-tracking state, topic tags and optional sub-sections. Its id may hold two parts joined by
 * $, which getFirstSectionId and getSecondSectionId split apart. Cover image lookup switches to
 * topicImage for TOPIC sections, the kind Item.getTopicSection produces. The remaining members are
 * accessors, with a few fields given non-default initial values.
 */
package com.peldevo.pad.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * feed表示一个普通新闻源，或者是一个标签源
 */
public class Section implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * May be compound, such as 12$34; the split getters treat the first $ as the only separator.
	 */
	private String id;
	private String beingsId; // 兼容
	private String title;
	private String description; // 标签源介绍
	private String avatar;

	// 封面
	private String coverItemTitle;
	private String coverItemTitle1;
	private String coverItemTitle2;
	private String coverItemContent;
	private String coverItemImage;

	private boolean updating;
	private boolean viewing;

	private String loginUserName;
	private String loginPassword;
	private String screenName;
	/**
	 * Starts true, so picture download is on until turned off.
	 */
	private boolean enablePictureDownload = true;

	private SectionType sectionType;
	private boolean toUpdate; // 是否需要更新

	/** 订阅 sortType ：0 ：正序，1 ：逆序 */
	private boolean sortPositive = true;
	private long updateTime; // 更新时间
	/**
	 * Starts true, unlike the read flag on Item, which starts false.
	 */
	private boolean isRead = true; // 相关小说feed
	private long novelTime; // 相关小说feed
	private int updateNum = 0; // 小说更新数量

	private String authorName;
	private String chapterTitle;

	// 源类型
	private SectionKind kind;

	private String[] topicTagNames; // 话题的标签
	private String[] topicTagIds;
	private String topicImage;
	private String topicDescription;

	/**
	 * Kept as a raw list; getSubSetionList returns it as ArrayList<Section> without a check, so it
	 * must hold only Section objects or a later read fails with ClassCastException.
	 */
	private ArrayList subSetionList;

	private boolean isAlive = false;

	/**
	 * Returns the id up to the first $, so 12$34 gives 12 and 56 gives 56; id must be non-null.
	 */
	public String getFirstSectionId() {
		String sectionId = getId();
		return sectionId.contains("$") ? sectionId.substring(0, sectionId.indexOf("$")) : sectionId;
	}

	/**
	 * Returns everything after the first $, so 12$34 gives 34 and a$b$c gives b$c; without a $ the
	 * result is null.
	 */
	public String getSecondSectionId() {
		String sectionId = getId();
		return sectionId.contains("$") ? sectionId.substring(sectionId.indexOf("$") + 1) : null;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBeingsId() {
		return beingsId;
	}

	public String getTitle() {
		return title;
	}

	public String getAvatar() {
		return avatar;
	}

	public boolean isUpdating() {
		return updating;
	}

	public boolean isViewing() {
		return viewing;
	}

	public SectionType getSectionType() {
		return sectionType;
	}

	public void setBeingsId(String beingsId) {
		this.beingsId = beingsId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public void setViewing(boolean viewing) {
		this.viewing = viewing;
	}

	public void setSectionType(SectionType sectionType) {
		this.sectionType = sectionType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoverItemTitle() {
		return coverItemTitle;
	}

	public void setCoverItemTitle(String coverItemTitle) {
		this.coverItemTitle = coverItemTitle;
	}

	public String getCoverItemTitle1() {
		return coverItemTitle1;
	}

	public void setCoverItemTitle1(String coverItemTitle1) {
		this.coverItemTitle1 = coverItemTitle1;
	}

	public String getCoverItemTitle2() {
		return coverItemTitle2;
	}

	public void setCoverItemTitle2(String coverItemTitle2) {
		this.coverItemTitle2 = coverItemTitle2;
	}

	public String getCoverItemContent() {
		return coverItemContent;
	}

	/**
	 * TOPIC sections take the image from topicImage, which Item.getTopicSection fills, and ignore
	 * coverItemImage.
	 */
	public String getCoverItemImage() {
		return SectionType.TOPIC == sectionType ? topicImage : coverItemImage;
	}

	public void setCoverItemContent(String coverItemContent) {
		this.coverItemContent = coverItemContent;
	}

	public void setCoverItemImage(String coverItemImage) {
		this.coverItemImage = coverItemImage;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public boolean isEnablePictureDownload() {
		return enablePictureDownload;
	}

	public void setEnablePictureDownload(boolean enablePictureDownload) {
		this.enablePictureDownload = enablePictureDownload;
	}

	public boolean isToUpdate() {
		return toUpdate;
	}

	public void setToUpdate(boolean toUpdate) {
		this.toUpdate = toUpdate;
	}

	public SectionKind getKind() {
		return kind;
	}

	public void setKind(SectionKind kind) {
		this.kind = kind;
	}

	public String[] getTopicTagNames() {
		return topicTagNames;
	}

	public String[] getTopicTagIds() {
		return topicTagIds;
	}

	public void setTopicTagNames(String[] topicTagNames) {
		this.topicTagNames = topicTagNames;
	}

	public void setTopicTagIds(String[] topicTagIds) {
		this.topicTagIds = topicTagIds;
	}

	public ArrayList<Section> getSubSetionList() {
		return subSetionList;
	}

	public void setSubSetionList(ArrayList subSetionList) {
		this.subSetionList = subSetionList;
	}

	public String getTopicImage() {
		return topicImage;
	}

	public void setTopicImage(String topicImage) {
		this.topicImage = topicImage;
	}

	public boolean getIsAlive() {
		return isAlive;
	}

	public void setIsAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}

	public String getTopicDescription() {
		return topicDescription;
	}

	public void setTopicDescription(String topicDescription) {
		this.topicDescription = topicDescription;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Derives the numeric code from sortPositive: true gives 0 and false gives 1.
	 */
	public int getSortType() {
		return sortPositive ? 0 : 1;
	}

	public boolean isSortPositive() {
		return sortPositive;
	}

	public void setSortPositive(boolean sortPositive) {
		this.sortPositive = sortPositive;
	}

	public long getNovelTime() {
		return novelTime;
	}

	public void setNovelTime(long novelTime) {
		this.novelTime = novelTime;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public int getUpdateNum() {
		return updateNum;
	}

	public void setUpdateNum(int updateNum) {
		this.updateNum = updateNum;
	}
}
