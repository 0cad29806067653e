/*
 * Holds one recommended source offered for selection: title, section type and id, two int avatar
 * values for the normal and selected states, and whether it starts out selected.
 */
package com.peldevo.pad.model;

/**
 * 推荐源
 */
public class RecommendSection {

    private String title;
    /**
     * Read and written through getAvatar and setAvatar, whose names drop the Res suffix;
     * selectedAvatarRes has its own accessors.
     */
    private int avatarRes;
    private SectionType sectionType;
    private String id;

    private int selectedAvatarRes;
    private boolean isDefaultSelected = false;

    public int getSelectedAvatarRes() {
        return selectedAvatarRes;
    }

    public void setSelectedAvatarRes(int selectedAvatarRes) {
        this.selectedAvatarRes = selectedAvatarRes;
    }

    public boolean isDefaultSelected() {
        return isDefaultSelected;
    }

    public void setDefaultSelected(boolean isDefaultSelected) {
        this.isDefaultSelected = isDefaultSelected;
    }

    public String getTitle() {
        return title;
    }

    public int getAvatar() {
        return avatarRes;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAvatar(int avatar) {
        this.avatarRes = avatar;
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

}
