package com.peldevo.pad.stats;

import java.io.Serializable;

/**
 * Serializable because SaveTask writes the whole record list to the cache file and loadRecords
 * reads it back. Changing the fields changes the stored form, and a cache that no longer
 * deserializes loads as null and is dropped.
 */
public final class BehaviorRecord implements Serializable
{
    /**
     * Values used by CollectionCache: 0 article read, 1 section view, 2 page stay, 3 market. Type
     * 3 fills only marketName.
     */
    private int type;

    private String sectionType;

    private String sectionId;

    /**
     * Epoch seconds as a decimal string, e.g. 1234567890123 ms becomes "1234567890". For type 2 it
     * holds the stay duration in seconds instead.
     */
    private String startTime;

    private String articleId;

    private String endTime;

    private String marketName;

    /**
     * @return the articleId, it is null if type=2
     */
    public final String getArticleId()
    {
        return articleId;
    }

    /**
     * @param articleId the articleId to set
     */
    public final void setArticleId(String articleId)
    {
        this.articleId = articleId;
    }

    /**
     * @return the startTime, it is null if type=3
     */
    public final String getStartTime()
    {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public final void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public final String getEndTime()
    {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public final void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    /**
     * @return the sectionType, it is null if type=3
     */
    public final String getSectionType()
    {
        return sectionType;
    }

    /**
     * @param sectionType the sectionType to set
     */
    public final void setSectionType(String sectionType)
    {
        this.sectionType = sectionType;
    }

    /**
     * @return the sectionId, it is null if type=3
     */
    public final String getSectionId()
    {
        return sectionId;
    }

    /**
     * @param sectionId the sectionId to set
     */
    public final void setSectionId(String sectionId)
    {
        this.sectionId = sectionId;
    }

    /**
     * @return the type 0:article 1:section 2:pageChange 3:Market
     */
    public final int getType()
    {
        return type;
    }

    /**
     * @param type the type to set
     */
    public final void setType(int type)
    {
        this.type = type;
    }

    /**
     * @return the marketName
     */
    public final String getMarketName()
    {
        return marketName;
    }

    /**
     * @param marketName the marketName to set
     */
    public final void setMarketName(String marketName)
    {
        this.marketName = marketName;
    }
}
