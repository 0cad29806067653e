/*
 * Enumerates item kinds, each with an int code; getItemType maps a code back to its constant, and
 * any code with no match, 0 included, falls through to ARTICLE.
 */
package com.peldevo.pad.model;

public enum ItemType {
    XG_ADS(-1), ARTICLE(0), TWEET_TEXT(1), TWEET_LINK(2), NOVEL_DESC(3);

    private int value;

    public final int getValue() {
        return value;
    }

    private ItemType(int value) {
        this.value = value;
    }

    public static ItemType getItemType(int value) {

        return value == TWEET_TEXT.getValue() ? TWEET_TEXT : (value == TWEET_LINK.getValue() ? TWEET_LINK : (value == XG_ADS.getValue() ? XG_ADS
                : (value == NOVEL_DESC.getValue() ? NOVEL_DESC : ARTICLE)));
    }

}
