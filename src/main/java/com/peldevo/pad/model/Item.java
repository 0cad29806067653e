/*
 * Holds one feed entry, either an article or a tweet-style post, with its source section, read and
 * favourite state, topic link and display image size. Identity for equals and hashCode is the pair
 * of itemId and sectionType, while compareTo ranks items by score and image height. Several
 * accessors normalise as they go: QQ sections get size suffixes on image and avatar URLs, so
 * setSectionType must run before those setters, and some getters replace null with a fallback and
 * store it. setImageSize fills the display size that canGetImageSizeFromServer and compareTo read,
 * and the share methods assemble text from whichever fields the item type uses.
 */
package com.peldevo.pad.model;

import android.content.Context;
import android.text.Html;

import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenUtil;

import java.io.Serializable;

/**
 * 一条内容，可能是标准文本，或者是微博/微吧
 */
public class Item implements Serializable, Cloneable, Comparable {

    private static final long serialVersionUID = 1L;

    private Box box;

    /**
     * Together with sectionType this forms the item's identity in equals and hashCode.
     */
    private String itemId; // 所有
    private SectionType sectionType;
    private String feedName; // 所有

    // tweet专用
    private String authorName; // 作者
    private String authorId;
    private String authorAvatar;
    private String originalImagePath; // 原始图片路径
    private String retweetAuthorName; // 转发作者
    private String retweetContent; // tweet

    private String cursorId;

    // article专用
    private String articleTitle;
    private String articleContent;
    private String articleAuthorName;
    private String articleDesc;
    private long articleTime;
    private String articleLink;
    private boolean isAuthorAlive;

    // 公用
    private String content; // indicate content of a tweet, or desc of article
    /**
     * Passed to DateUtils.formatTime when the creation time is shown.
     */
    private int time;
    /**
     * compareTo weighs each score point against 20 pixels of image height.
     */
    private int score;

    private String sectionId;
    private String sectionTitle;
    private ItemType itemType;

    private boolean isRead;
    private boolean isFav;
    private long favTime; // 收藏时间

    private String mediaId;
    private String ownerId;
    private float readingOffset;

    /**
     * When set, the item belongs to a topic; isTopic and getTopicSection both test it for null.
     */
    private TopicItem topicItem;
    private boolean isTopicHead;

    private int apiPage;

    /**
     * Display image size written by setImageSize; -1 in either field means no size has been
     * computed yet.
     */
    private int imageHeight = -1;
    private int imageWidth = -1;

    private boolean isHasContent = false;

    private int statusType;
    private boolean isRecomend;
    private boolean isHot;

    private String userName;
    /**
     * hasImage looks only at originalImagePath, so these three paths are stored and returned as
     * given without affecting it.
     */
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;

    /**
     * The cast gives otherItem the static type Item, so overload resolution picks compareTo(Item)
     * rather than calling this method again.
     */
    @Override
    public int compareTo(Object o) {
        Item otherItem = (Item) o;
        return this.compareTo(otherItem);
    }

    /**
     * True only after setImageSize has run with non-zero input; a zero dimension there leaves both
     * fields unchanged, which is -1 if never set.
     */
    public boolean canGetImageSizeFromServer() {
        if (imageHeight != -1 && imageWidth != -1) {
            return true;
        }

        return false;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getItemId() {
        return itemId;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public void setSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
    }

    public String getFeedName() {
        return feedName;
    }

    public void setFeedName(String feedName) {
        this.feedName = feedName;
    }

    public int getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public boolean isFav() {
        return isFav;
    }

    public int getScore() {
        return score;
    }

    /**
     * A null name is replaced by an empty string and kept in the field, so later direct reads of
     * the field also see the empty string.
     */
    public String getRetweetAuthorName() {
        if (retweetAuthorName == null) {
            retweetAuthorName = "";
        }
        return retweetAuthorName;
    }

    public void setRetweetContent(String retweetContent) {
        this.retweetContent = retweetContent;
    }

    public String getArticleDesc() {
        return articleDesc;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRetweetAuthorName(String retweetAuthorName) {
        this.retweetAuthorName = retweetAuthorName;
    }

    public void setArticleDesc(String articleDesc) {
        this.articleDesc = articleDesc;
    }

    /**
     * Stores the path as given, without the QQ size suffix that setOriginalImagePath adds.
     */
    public void setDataImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    /**
     * The suffix depends on sectionType at call time; if the type is set afterwards the path stays
     * unsuffixed. For example, a QQ item given path p stores p/2000.
     */
    public void setOriginalImagePath(String originalImagePath) {
        // QQ 图片地址追加尺寸
        if ((sectionType == SectionType.QQ || sectionType == SectionType.QQ_DEFINED) && originalImagePath != null) {
            originalImagePath += "/2000";
        }
        this.originalImagePath = originalImagePath;
    }

    public void setBox(Box box) {
        this.box = box;
    }

    public Box getBox() {
        return box;
    }

    /**
     * Items sort in descending order: a higher score, then a taller image, comes first. 20 pixels
     * of height weigh as much as one score point. For example, scores 10 vs 12 and heights 100 vs
     * 300 give 2 * 20 + 200 > 0, so this item sorts after the other.
     */
    public int compareTo(Item otherItem) {
        // 综合分数和图片高度排序，两者越大越靠前
        return Integer.compare(otherItem.score * 20 + otherItem.imageHeight, this.score * 20 + this.imageHeight);
    }

    /**
     * Any non-null retweetContent, even an empty one, marks a pure forward and gets the prefix.
     */
    public String getCreateTimeDisplay() {
        if (retweetContent != null) {
            // 纯粹转发的微博
            return "转发于" + DateUtils.formatTime(time);
        }
        return DateUtils.formatTime(time);
    }

    /**
     * Two items are equal when they share itemId and sectionType, whatever their other fields
     * hold; itemId must be non-null on this item.
     */
    @Override
    public boolean equals(Object object) {

        if (object == null)
            return false;
        Item otherItem = (Item) object;

        if (otherItem == this)
            return true;

        // check item id and source
        if (this.itemId.equals(otherItem.itemId) && this.sectionType == otherItem.sectionType)
            return true;

        return false;
    }

    /**
     * Sums the hashes of the same two fields equals compares, so equal items hash alike; both
     * itemId and sectionType must be set.
     */
    @Override
    public int hashCode() {
        return this.itemId.hashCode() + this.sectionType.hashCode();
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getArticleAuthorName() {
        return articleAuthorName;
    }

    public void setArticleAuthorName(String articleAuthorName) {
        this.articleAuthorName = articleAuthorName;
    }

    public long getArticleTime() {
        return articleTime;
    }

    public void setArticleTime(long articleTime) {
        this.articleTime = articleTime;
    }

    public String getArticleLink() {
        return articleLink;
    }

    public void setArticleLink(String articleLink) {
        this.articleLink = articleLink;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /** 作者 */
    public String getAuthorName() {
        // Falls back to feedName, then to an empty string, and caches the result in authorName, so
        // a later setFeedName has no effect here until setAuthorName is called.
        if (authorName == null && feedName != null) {
            authorName = feedName;
        } else if (authorName == null) {
            authorName = "";
        }
        return authorName;
    }

    /**
     * As with setOriginalImagePath, the /50 suffix is added only if sectionType is already a QQ
     * type when this runs.
     */
    public void setAuthorAvatar(String authorAvatar) {
        // QQ 头像地址追加尺寸
        if ((sectionType == SectionType.QQ || sectionType == SectionType.QQ_DEFINED) && authorAvatar != null) {
            authorAvatar += "/50";
        }
        this.authorAvatar = authorAvatar;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }
    
    public String getShareContent() {
        String content;
        if (itemType == ItemType.ARTICLE) {
            String articleTitle = "【" + this.articleTitle + "】 ";
            StringBuffer tail = new StringBuffer(" ");
            if (articleLink != null) {
                tail.append(this.articleLink).append(" ");
            }
            tail.append("( 分享自 @示例阅读 )");

            content = articleTitle + " " + tail;
        } else {
            content = getContent();
            if (retweetContent != null) {
                content += "RT//@" + retweetAuthorName + ":" + retweetContent;
            }
        }
        return content;
    }

    /**
     * Chooses by whether articleTitle is null, not by itemType, so a tweet carrying a title still
     * gets the [分享] form.
     */
    public String getShareTitle() {
        if (getArticleTitle() == null) {
            return "分享微博";
        } else {
            return "[分享]" + getArticleTitle();
        }
    }

    /**
     * Builds an HTML fragment, passes it through JsonUtil.cleanHtml, then returns Html.fromHtml as
     * plain text, so tags drop out and each link survives as its visible URL text.
     */
    public String getShareArticleContent() {
        StringBuilder sb = new StringBuilder("");
        // Tweet text gets author, body, optional retweet and an image link; other types contribute
        // a heading and body only when articleContent is non-null.
        if (itemType == ItemType.TWEET_TEXT) {

            sb.append("@").append(getAuthorName()).append("：").append(getContent());

            if (retweetContent != null) {
                sb.append("RT//@").append(retweetAuthorName).append("：").append(retweetContent);
            }
            
            if (originalImagePath != null) {
                sb.append("<p>附图地址 : <br/><a href=\"").append(originalImagePath).append("\">").append(originalImagePath).append("</a></p>");
            }

        } else if (articleContent != null) {
            sb.append("<h1>").append(this.articleTitle).append("</h1>").append(this.articleContent);
        }

        // The source link and attribution are appended for any item type that has articleLink.
        if (articleLink != null) {
            sb.append("查看原文: <br/><a href=\"").append(articleLink).append("\">").append(articleLink).append("</a> ").append("<p>(分享自 ")
                    .append("<a href=\"http://app.reader.example/android.php\">示例阅读</a>: http://app.reader.example").append(")");
        }

        return Html.fromHtml(JsonUtil.cleanHtml(sb.toString())).toString();
    }

    public String getRetweetContent() {
        return retweetContent;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setFavTime(long favTime) {
        this.favTime = favTime;
    }

    public long getFavTime() {
        return favTime;
    }

    public boolean hasImage() {
        // An empty path counts as no image, the same as null.
        if (originalImagePath == null || "".equals(originalImagePath)) {
            return false;
        }
        return true;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    /**
     * Returns the part before the first $, so 12$34 gives 12 and an id without $ comes back whole;
     * sectionId must be non-null.
     */
    public String getFirstSectionId() {
        return sectionId.contains("$") ? sectionId.substring(0, sectionId.indexOf("$")) : sectionId;
    }

    public String getCursorId() {
        return cursorId;
    }

    public void setCursorId(String cursorId) {
        this.cursorId = cursorId;
    }

    /** 
     * 按屏幕大小和内容类型简单缩放图片尺寸。
     * @param originalImageHeight 图片原始图片高度
     * @param originalImageWidth 图片原始图片宽度
     * */
    public void setImageSize(Context ctx, int originalImageHeight, int originalImageWidth) {
        // Either dimension being zero skips scaling entirely and keeps the previous size.
        if (originalImageHeight == 0 || originalImageWidth == 0) {
            return;
        }

        boolean isOversize = false;
        float ratio = 1.0f;

        // QQ sections cap width at 460 on any screen; other sections cap width for non-tweet types
        // and height for TWEET_TEXT, with larger caps when the screen is not NORMAL.
        if (sectionType == SectionType.QQ || sectionType == SectionType.QQ_DEFINED) {
            if (originalImageWidth > 460) {
                ratio = (float) 460 / originalImageWidth;
                isOversize = true;
            }
        } else if (ScreenUtil.getScreenSize(ctx) == ScreenSize.NORMAL) {
            if (itemType != ItemType.TWEET_TEXT) {
                int maxOtherImageWidth = 250;
                if (originalImageWidth > maxOtherImageWidth) {
                    ratio = (float) maxOtherImageWidth / originalImageWidth;
                    isOversize = true;
                }
            } else {
                int maxTweetImageHeight = 500;
                if (originalImageHeight > maxTweetImageHeight) {
                    ratio = (float) maxTweetImageHeight / originalImageHeight;
                    isOversize = true;
                }
            }
        } else {
            if (itemType != ItemType.TWEET_TEXT) {
                int maxOtherImageWidth = 420;
                if (originalImageWidth > maxOtherImageWidth) {
                    ratio = (float) maxOtherImageWidth / originalImageWidth;
                    isOversize = true;
                }
            } else {
                int maxTweetImageHeight = 600;
                if (originalImageHeight > maxTweetImageHeight) {
                    ratio = (float) maxTweetImageHeight / originalImageHeight;
                    isOversize = true;
                }
            }
        }

        // Height is truncated and width rounded up. A QQ image 920 wide and 601 high has ratio
        // 0.5, giving height 300 and width 460; on a NORMAL screen a tweet image 300 wide and 1000
        // high scales to width 150 and height 500.
        if (isOversize) {
            imageHeight = (int) (originalImageHeight * ratio);
            imageWidth = (int) (Math.ceil(originalImageWidth * ratio));
        } else {
            imageHeight = originalImageHeight;
            imageWidth = originalImageWidth;
        }
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public float getReadingOffset() {
        return readingOffset;
    }

    public void setReadingOffset(float readingOffset) {
        this.readingOffset = readingOffset;
    }

    public boolean isTopic() {
        return topicItem == null ? false : true;
    }

    /**
     * 處理專題head部分內容，直接返回ns
     */
    public Section getTopicSection() {
        if (topicItem == null) {
            return null;
        } else {
            // A new Section is built on each call and typed TOPIC, so Section.getCoverItemImage
            // returns the copied topic image.
            Section ns = new Section();
            ns.setId(topicItem.getTopicId());
            ns.setSectionType(SectionType.TOPIC);
            ns.setTitle(topicItem.getTopicTitle());
            ns.setTopicTagIds(topicItem.getTopicTagIds());
            ns.setTopicTagNames(topicItem.getTopicTagNames());
            ns.setTopicImage(topicItem.getTopicImage());
            ns.setTopicDescription(topicItem.getTopicDescription());
            return ns;
        }
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public TopicItem getTopicItem() {
        return topicItem;
    }

    public void setTopicItem(TopicItem topicItem) {
        this.topicItem = topicItem;
    }

    public boolean isAuthorAlive() {
        return isAuthorAlive;
    }

    public void setAuthorAlive(boolean isAuthorAlive) {
        this.isAuthorAlive = isAuthorAlive;
    }

    public boolean isTopicHead() {
        return isTopicHead;
    }

    public void setTopicHead(boolean isTopicHead) {
        this.isTopicHead = isTopicHead;
    }

    public int getApiPage() {
        return apiPage;
    }

    public void setApiPage(int apiPage) {
        this.apiPage = apiPage;
    }

    public boolean isHasContent() {
        return isHasContent;
    }

    public void setHasContent(boolean isHasContent) {
        this.isHasContent = isHasContent;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }
    
    public boolean isRecomend() {
        return isRecomend;
    }

    public void setRecomend(boolean isRecomend) {
        this.isRecomend = isRecomend;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImagePath1() {
        return imagePath1;
    }

    public void setImagePath1(String imagePath1) {
        this.imagePath1 = imagePath1;
    }

    public String getImagePath2() {
        return imagePath2;
    }

    public void setImagePath2(String imagePath2) {
        this.imagePath2 = imagePath2;
    }

    public String getImagePath3() {
        return imagePath3;
    }

    public void setImagePath3(String imagePath3) {
        this.imagePath3 = imagePath3;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

}
