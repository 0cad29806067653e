/*
 * Lists the section kinds, each pairing a display label with a numeric code that no other constant
 * shares. getSectionType turns a stored code back into a constant. The predicates and mappings
 * test the code rather than the constant, so they stay tied to these numbers: isWeibo,
 * isUserDefined and isAllowTagItem group codes, while getUserDefinedParentValue,
 * getOptSectionTypeValue and getCustomInterfaceType map one code to another.
 */
package com.peldevo.pad.model;

import java.util.ArrayList;

public enum SectionType {
	    SINA("新浪微博", 4),
	    SINA_DEFINED("新浪微博", 41),
	    QQ("腾讯微博", 5),
	    QQ_DEFINED("腾讯微博", 51),
	    QQ_SPACE("QQ空间", 52),
	    RENREN("人人网", 9),
	    PELDEVO("鲜果社区", 3),
	    XIANGUOFEED("鲜果频道", 12),
	    NORMAL("鲜果社区", 0),
	    TAG("鲜果社区", 31),
	    GROUP("分组", 100),
	    TOPIC("话题", 32),
	    NOVEL("小说", 35),
	    WEIXIN("微信", 36),
	    /**
	     * BEINGS_GROUP and USER_DEFINED carry a null label, so getName and getTweetName return
	     * null for them.
	     */
	    BEINGS_GROUP(null, 1003),
	    SOCIAL_GROUP("社交网络", 1002),
	    USER_DEFINED(null, -10),
	    PELDEVO_ACCOUNT("鲜果帐号", 10),	    
	    LOCAL_FAVORITE("收藏夹", 999),
	    CLOUD_FAVORITE("收藏夹", 1000),
	    HOT_SECTION("今日热点", 33),
	    APPS("应用推荐", 34),
	    NULL("", -2),
	    //Third Party
	    DOUBAN("豆瓣", 91),
	    YOUDAO("有道云笔记", 92),
	    POCKET("POCKET", 93),
	    EVERNOTE_INTERNATIONAL("EVERNOTE", 94),
        EVERNOTE("印象笔记", 95),
        INSTAPAPER("Instapaper", 96),
        HUABAN("花瓣", 97);
	    
	    private final String name;
	    /**
	     * The code is public as well as exposed through getValue.
	     */
	    public final int value;
	    
	    private SectionType(String s, int value)
	    {
	        name = s;
	        this.value = value;
	    }

	    public final String getName()
	    {
	        return name;
	    }
	    
	    public final int getValue()
	    {
	        return value;
	    }
	    
	    /**
	     * Returns the same label as getName.
	     */
	    public final String getTweetName()
	    {
	        return name;
	    }
	    
	    /**
	     * True for PELDEVO (3), SINA (4), QQ (5) and RENREN (9), the same four
	     * getAllWeiboSectionTypes returns.
	     */
	    public final boolean isWeibo()
	    {
			return value > 2 && value <= 9 && value != 7;
	    }

	    /**
	     * True for NORMAL, TAG, TOPIC, HOT_SECTION and GROUP.
	     */
	    public final boolean isXGNormal() {
	    	return value == 0 || value == 31 || value == 32 || value == 33 || value == 100;
	    }
	    /**
	     * Linear scan over values(). Since codes are unique, the first match is the only one; a
	     * code no constant has, such as 7, gives null.
	     */
	    public static SectionType getSectionType(int sectionType) {
            SectionType[] arrSectionType = SectionType.values();
            for (int i = 0, len = arrSectionType.length; i < len; i++) {
                SectionType section = arrSectionType[i];
                if (section.getValue() == sectionType) {
                    return section;
                }
            }
            return null;
        }
	    
	    /**
	     * True only for LOCAL_FAVORITE and CLOUD_FAVORITE.
	     */
	    public final boolean isFavorite () {
            return value == 999 || value == 1000;
        }
	    
	    public final boolean isWeiboDefined()
	    {
			return value == 41 || value == 51;
	    }

		public final boolean isUserDefined()
	    {
			// True for SINA_DEFINED, QQ_DEFINED, XIANGUOFEED and QQ_SPACE.
			return value == 51 || value == 12 || value == 41 || value == 52;
	    }
	    
        /**
         * TAG (31) gives true, being neither weibo nor user-defined. SINA (4) and QQ_SPACE (52)
         * give false.
         */
        public final boolean isShouldEncodeDoingsId() {
            return !isWeibo() && !isUserDefined();
        }
        
        /**
         * Whether items of this section type may be tagged.
         */
        public final boolean isAllowTagItem() {
            // Excludes XIANGUOFEED, SINA, QQ, SINA_DEFINED, QQ_DEFINED, RENREN and LOCAL_FAVORITE;
            // CLOUD_FAVORITE is still allowed.
            return value != 1 && value != 12 && value != 4 && value != 5
                    && value != 41 && value != 51 && value != 9
                    && value != 999;
        }

		/**
		 * SINA and SINA_DEFINED give 4, QQ and QQ_DEFINED give 5, and every other type, QQ_SPACE
		 * included, gives 3.
		 */
		public final int getUserDefinedParentValue() {
			return value == 41 || value == 4 ? 4 :
				(value == 51 || value == 5 ? 5 : 3);
		}

		/**
		 * QQ_SPACE maps to 51 and XIANGUOFEED to 1. TAG, TOPIC, HOT_SECTION and GROUP fold into 3,
		 * and any other type keeps its own code.
		 */
		public final int getOptSectionTypeValue() {
			switch (value) {
			case 41:
				return 4;
			case 51:
				return 5;
			case 52:
				return 51;
			case 12:
			case 11:
				return 1;
			case 31:
			case 32:
			case 33:
			case 100:
				return 3;
			default:
				return value;
			}
		}

       	/**
       	 * Works on raw codes: 41 gives 4, 51 gives 5 and 52 gives 51. Any other input, including 4
       	 * itself, gives NORMAL's 0.
       	 */
       	public static int getCustomInterfaceType(int type) {
       		if (type ==  SINA_DEFINED.getValue()) return  SINA.getValue() ;
       		else if (type ==  QQ_DEFINED.getValue())  return QQ.getValue();
       		else if (type == QQ_SPACE.getValue()) return QQ_DEFINED.getValue();
       		return NORMAL.getValue();
       	}

		/**
		 * Builds a new list on each call, so callers may change it freely.
		 */
		public static ArrayList getAllWeiboSectionTypes() {
			ArrayList arr = new ArrayList();
			arr.add(SectionType.SINA);
			arr.add(SectionType.QQ);
			arr.add(SectionType.PELDEVO);
			arr.add(SectionType.RENREN);
			return arr;
		}
	}
