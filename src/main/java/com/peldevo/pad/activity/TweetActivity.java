/*
 * Lets the user write a short post, optionally with a picture, and send it to the target chosen by
 * the launching intent's "key_extra_type". The values are: a single section (1), forwarding an
 * item (2), a WeChat session or timeline (3 and 5), a set of ticked accounts (-1, 4, 7), or the
 * Douban broadcast (6). onCreate reads the extras for that type into content, section, sectionType
 * and the image fields, and prefills the edit box. The send button checks the word count, the
 * image and the targets, then either sends to WeChat directly or starts TweetPostTask. postTweet
 * does the network call for each type, and onTweetPosted shows the result and closes the screen.
 * imageData and originalImageUrl are shared by the image picker, the camera, the posting code and
 * the empty-post check.
 */
package com.peldevo.pad.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.TweetSectionAdapter;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.ShareApi;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.data.ItemApi;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.provider.WeChatShare;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.ShareUtil;
import com.peldevo.pad.util.ThemeManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TweetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request codes for onActivityResult; they must stay different from 1, which onItemClick uses
     * for the account-registration result.
     */
    private static final int PICK_IMAGE = 2;
    private static final int TAKE_PHOTO = 3;
    
    /**
     * Base word limit; wordLimit starts from it and is later raised for text-only WeChat messages
     * or reduced by the quoted article in type 1.
     */
    private static final int WORD_LIMIT = 140;

    private ListView sectionListView;
    private ArrayList sectionList;
    private TextView sectionLabel;
    private TextView articleTitle;
    private TextView articleInfo;
    ImageView articleImage;
    private ImageView closeButton;

    private PopupWindow sectionPopup = null;

    ImageView imageButton;
    EditText contentEditText;
    TextView countText;
	/**
	 * Chosen on each image-button tap: the add list when no image is attached, the delete list
	 * otherwise.
	 */
	private int dialogItemsRes = R.array.list_dialog_items_add_image;

    /**
     * The send checks treat a negative value as over the limit and a value equal to wordLimit as
     * no typed text.
     */
    int remainingCount = WORD_LIMIT;

    private ThemeManager themeHelper;

    /**
     * A post counts as having a picture when either imageData or originalImageUrl is non-null;
     * picking a new image or removing the image resets both.
     */
    byte[] imageData = null;
    String originalImageUrl = null;
    /**
     * Camera output location, held between starting the camera and onActivityResult, which
     * consumes it and clears it.
     */
    Uri captureUri = null;
    
    /**
     * Initial text from the intent; in type 1 with an article it is the quoted text, which is kept
     * out of the edit box and appended when posting.
     */
    String content = null;
    private String title = null;
    Item forwardItem = null;
    SectionType sectionType = null;
    Section section = null;
    /**
     * Targets for multi-section posting (types -1, 4, 7). loadSelectedSections replaces this list, and
     * the send check requires it to be non-empty when no single section is set.
     */
    ArrayList selectedSections = new ArrayList<Section>(4);
    private SectionManager sectionManager = null;

    /**
     * Tweet action type passed by the launching intent.
     */
    int tweetType;
    /**
     * Limit for this screen: WORD_LIMIT, 1000 for text-only WeChat shares, or less when a type 1
     * article is quoted.
     */
    int wordLimit;

    private TweetSectionAdapter sectionAdapter;
    private IWXAPI wxApi;
    /**
     * Set only by type 5; it selects scene 1 (timeline) instead of 0 when sending the WeChat
     * request.
     */
    private boolean timelineShare = false;
    private String webpageUrl;
    /**
     * Sent as thumbData of the WeChat webpage message.
     */
    byte[] thumbnailData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        themeHelper = themeManager;
        setContentView(R.layout.tweet_layout);

        Window win = getWindow();
        // On screens other than XLARGE the window fills the screen; on XLARGE it gets a width and
        // height for the current orientation plus a day or night background drawable.
        if (ScreenUtil.getScreenSize(this) != ScreenSize.XLARGE)
            win.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        else {
            win.setLayout(ScreenLayoutUtil.getWidthForMode(this, getResources().getConfiguration().orientation), 
                    ScreenLayoutUtil.getHeightForMode(this, getResources().getConfiguration().orientation));
            if(ThemeManager.getInstance().isNightMode())
                win.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_night));
            else
                win.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        }

        sectionManager = SectionManager.getInstance();

        contentEditText = (EditText) findViewById(R.id.tweet_content_edittext);
        ImageView sendButton = (ImageView) findViewById(R.id.tweet_send_button);
        countText = (TextView) findViewById(R.id.tweet_word_count);
        imageButton = (ImageView) findViewById(R.id.tweet_add_image);
        sectionLabel = (TextView) findViewById(R.id.tweet_to_section_label);
        closeButton = (ImageView) findViewById(R.id.tweet_close);
        
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        contentEditText.addTextChangedListener(new TweetTextWatcher(this));

        DialogUtil.applyStyle(sectionLabel, null);

        Intent intent = getIntent();
        wordLimit = WORD_LIMIT;
        // A missing extra gives -1, the path that reads the standard EXTRA_TEXT and EXTRA_STREAM
        // extras.
        tweetType = intent.getIntExtra("key_extra_type", -1);
        switch (tweetType) {
        case 1: {
            section = (Section) intent
                    .getSerializableExtra("key_extra_tweet_section");
            content = intent.getStringExtra("key_extra_content");
            String imageUrl = intent
                    .getStringExtra("key_extra_image_url");
            originalImageUrl = intent
                    .getStringExtra("key_extra_original_image_url");
            String articleTitleText = intent
                    .getStringExtra("key_extra_article_title");
            String articleTimeAuthor = intent
                    .getStringExtra("key_extra_article_time_author");

            sectionType = section.getSectionType();

            // With quoted article content the article card is shown and the image button is
            // hidden, so no picture can be added or changed.
            if (null != content) {
                ((RelativeLayout) findViewById(R.id.tweet_article_layout)).setVisibility(View.VISIBLE);
                articleImage = (ImageView) findViewById(R.id.tweet_article_image);
                articleTitle = (TextView) findViewById(R.id.tweet_article_title);
                articleInfo = (TextView) findViewById(R.id.tweet_article_publish_info);

                articleTitle.setText(articleTitleText);
                articleInfo.setText(articleTimeAuthor);

                imageButton.setVisibility(View.GONE);
            } else {
                imageButton.setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                // Only an image already in BitmapCache is attached; an uncached URL attaches
                // nothing, although originalImageUrl stays set.
                Uri uri = BitmapCache.getInstance().getCachedUri(imageUrl);
                if (null != uri) {
                    new TweetPictureTask(this).execute(uri);
                }
            } else {
                if (null != articleImage) {
                    articleImage.setVisibility(View.GONE);
                }
            }

            sectionLabel.setText(section.getTitle());
            break;
        }
        case 4:
            sectionLabel.setBackgroundResource(R.drawable.tweet_section_bg);
            imageButton.setOnClickListener(this);
            loadSelectedSections();
            break;
            
        // Falls through into case 3 with timelineShare set, so both WeChat types share the setup
        // below.
        case 5:
            timelineShare = true;
        case 3: {
            wxApi = WeChatShare.registerWxApi(this);

            title = intent.getStringExtra("key_extra_title");
            content = intent.getStringExtra("key_extra_content");
            String imageUrl = intent.getStringExtra("key_extra_image_url");
            originalImageUrl = intent
                    .getStringExtra("key_extra_original_image_url");
            webpageUrl = intent.getStringExtra("key_extra_other_info");

            if(timelineShare) {
                sectionLabel.setText("分享到微信朋友圈");
            } else {
                sectionLabel.setText("分享到微信");
            }
            
            new TweetThumbnailTask(this).execute(imageUrl);
            // Without an image URL the message goes as text: the limit becomes 1000 and the image
            // button is hidden but still takes up its space.
            if (!TextUtils.isEmpty(imageUrl)) {
                imageButton.setOnClickListener(this);
            } else {
                // text-only messages get a larger limit
                wordLimit = 1000;
                imageButton.setVisibility(View.INVISIBLE);
            }
            break;
        }
            
        case -1: {
            Bundle extras = intent.getExtras();
            Object stream = null;
            if (extras == null) {
                content = "";
            } else {
                content = extras.getString(Intent.EXTRA_TEXT);
                stream = extras.get(Intent.EXTRA_STREAM);
            }
            // Only a Uri stream is loaded as the picture; a stream of any other type is ignored.
            if (stream != null && stream instanceof Uri) {
                new TweetPictureTask(this).execute((Uri) stream);
            }
            imageButton.setOnClickListener(this);
            sectionLabel.setBackgroundResource(R.drawable.tweet_section_bg);
            loadSelectedSections();
            break;
        }

        case 2:
            title = intent.getStringExtra("key_extra_title");
            forwardItem = (Item) intent.getSerializableExtra("key_extra_other_info");
            sectionLabel.setText("转发到 " + title);

            // The forward target is the section linked for the item's network; with no such
            // section the screen closes at once.
            section = ShareUtil.findSection(forwardItem.getSectionType());
            if (section == null) {
                finish();
                return;
            }
            sectionType = section.getSectionType();

            // When the forwarded item is itself a retweet, the box is prefilled with "
            // //@author:content" so the chain is kept.
            if (forwardItem.getRetweetContent() != null) {
                content = " //@" + forwardItem.getAuthorName() + ":"
                        + forwardItem.getContent();
            }
            
            imageButton.setVisibility(View.INVISIBLE);
            break;

        case 6: {
            content = intent.getStringExtra("key_extra_content");
            String imageUrl = intent.getStringExtra("key_extra_image_url");
            originalImageUrl = intent
                    .getStringExtra("key_extra_original_image_url");

            if (!TextUtils.isEmpty(imageUrl)) {
                Uri uri = BitmapCache.getInstance().getCachedUri(imageUrl);
                if (null != uri) {
                    new TweetPictureTask(this).execute(uri);
                }
            }

            imageButton.setOnClickListener(this);
            sectionLabel.setText(ShareChannel.ShareType.DOUBAN_BROADCAST.getName());
            break;
        }

        case 7: {
            content = intent.getStringExtra("key_extra_content");
            String imageUrl = intent.getStringExtra("key_extra_image_url");
            originalImageUrl = intent
                    .getStringExtra("key_extra_original_image_url");

            if (!TextUtils.isEmpty(imageUrl)) {
                Uri uri = BitmapCache.getInstance().getCachedUri(imageUrl);
                if (null != uri) {
                    new TweetPictureTask(this).execute(uri);
                }
            }

            imageButton.setOnClickListener(this);
            sectionLabel.setBackgroundResource(R.drawable.tweet_section_bg);
            loadSelectedSections();
            break;
        }
        }

        // The quoted text costs half its length plus 2. For "Hello", countCharLength gives 5, 5/2
        // is 2, plus 2 is 4, so wordLimit becomes 136. The box starts empty because postTweet
        // appends content later.
        if (tweetType == 1 && content != null) {
            wordLimit -= countCharLength(content) / 2 + 2;
            contentEditText.setText("");
        } else {
            contentEditText.setText(content);
        }
    }
    
    /**
     * Builds the multi-account target list in the fixed order Sina, QQ, Renren. A section is
     * included only when it is linked (findSection is non-null) and its pref, keyed by section id,
     * is true. The label shows the single title, title_sina when none is ticked, or title_multi
     * for two or more. The label also becomes clickable to open the account popup.
     */
    final void loadSelectedSections() {
        ArrayList<Section> sections = new ArrayList<Section>();
        Section sinaSection = ShareUtil.findSection(SectionType.SINA);
        if (sinaSection != null && ConfigPrefs.getBoolean(sinaSection.getId(), this)) {
            sections.add(sinaSection);
        }
        Section qqSection = ShareUtil.findSection(SectionType.QQ);
        if (qqSection != null && ConfigPrefs
                .getBoolean(qqSection.getId(), this)) {
            sections.add(qqSection);
        }
        Section renrenSection = ShareUtil
                .findSection(SectionType.RENREN);
        if (renrenSection != null && ConfigPrefs
                .getBoolean(renrenSection.getId(), this)) {
            sections.add(renrenSection);
        }

        selectedSections = sections;
        sectionLabel.setOnClickListener(this);
        if (selectedSections.size() == 1)
            sectionLabel.setText(((Section) selectedSections.get(0)).getTitle());
        else if (selectedSections.size() == 0)
            sectionLabel.setText(R.string.title_sina);
        else
            sectionLabel.setText(R.string.title_multi);
    }

    /**
     * Makes the blocking API call for the current type and returns its result. Types 3, 5 and
     * unknown types post nothing and return false. Errors from the APIs surface as ApiException2.
     */
    boolean postTweet() throws ApiException2 {
        boolean result = false;
        switch (tweetType) {
        case -1:
        case 4:
        case 7:
            result = ItemApi.postPictureToSections(selectedSections, contentEditText.getText().toString(),
                    imageData, originalImageUrl);
            break;
        case 1: {
            // The typed comment comes first and the quoted content follows after "//": "Nice" and
            // "Article" give "Nice//Article". An empty comment sends the content alone, or "" when
            // there is none.
            String text = contentEditText.getText().toString();
            if (text != null && !"".equals(text)) {
                // the quoted article text is appended after the user's comment
                if (content != null) {
                    text = text + "//" + content;
                }
            } else if (content == null) {
                text = "";
            } else {
                text = content;
            }
            result = ItemApi.postSectionPicture(section, text, imageData, originalImageUrl);
            break;
        }
        case 2:
            result = ItemApi.forwardStatus(section.getId(), sectionType, forwardItem,
                    contentEditText.getText().toString());
            break;
        case 6:
            result = ShareApi.shareToDouban(contentEditText.getText().toString(), imageData, originalImageUrl);
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Types 1 and 2 count the share for their network and, except for PELDEVO, for the section,
     * then fall into case 7 for the toast and finish. Type 6 also records Douban counters. Types
     * -1 and 4 reach default, so here they neither toast nor finish.
     */
    void onTweetPosted() {
        switch (tweetType) {
        case 1:
        case 2:
            if (sectionType == SectionType.SINA) {
                SectionAuthUtils.countSinaShare();
            } else if (sectionType == SectionType.QQ) {
                SectionAuthUtils.countQqShare();
            } else if (sectionType == SectionType.RENREN) {
                SectionAuthUtils.countRenrenShare();
            }
            if (sectionType != SectionType.PELDEVO) {
                SectionAuthUtils.countSectionShare(this, sectionType.getValue(), 5);
            }
            // falls through
        case 7:
            IntentLauncher.showToastResource(R.string.msg_send_success, this);
            finish();
            break;
        case 6:
            IntentLauncher.showToastResource(R.string.msg_send_success, this);
            SectionAuthUtils.countDoubanShare();
            SectionAuthUtils.reportDoubanShare(this, 5);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Weighted length: each char outside 0x00–0xFF counts 2, any other counts 1. For "ab中" this is
     * 1+1+2=4, and null gives 0. Each UTF-16 unit is tested on its own, so a surrogate pair counts
     * 4.
     */
    static int countCharLength(CharSequence text) {
        int count = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                String tempStr = String.valueOf(text.charAt(i));
                if (tempStr.matches("[^\\x00-\\xff]")) {
                    count += 2;
                } else {
                    count += 1;
                }
            }
        }
        return count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns early, so after a cancelled camera capture captureUri stays
        // set.
        if (resultCode == RESULT_CANCELED)
            return;

        switch (requestCode) {
        // Result of the registration screen (request code 1). The new section id is ticked in the
        // prefs and the popup list is reloaded. This relies on sectionListView, which exists
        // because registration is started only from that list.
        case 1:
            if (data != null) {
                String sectionId = data.getStringExtra("section_id");
                if (sectionId != null) {
                    ConfigPrefs.putBoolean(sectionId, true, this);
                    loadSectionList();
                }
            }

            break;
        case PICK_IMAGE:
            if (data != null) {
                Uri uri = data.getData();

                boolean isImage = true;
                String filePath = uri.toString();

                if (filePath.startsWith("content")) {
                    isImage = true;
                } else {
                    String fileEnd = filePath.substring(filePath.lastIndexOf(".") + 1);
                    String[] img_end = { "jpg", "jpeg", "png", "ico", "bmp", "gif" };
                    isImage = false;

                    for (int i = 0; i < img_end.length; ++i) {
                        if (fileEnd.equalsIgnoreCase(img_end[i])) {
                            isImage = true;
                            break;
                        }
                    }
                }

                if (isImage) {
                    // A locally chosen image replaces any remote original. The WeChat types build
                    // a thumbnail; the others load the full picture.
                    originalImageUrl = null;
                    if(tweetType == 3 ||
                       tweetType == 5) {
                        new TweetThumbnailTask(this).execute(uri);
                    } else {
                        new TweetPictureTask(this).execute(uri);
                    }
                }
            }
            break;

        case TAKE_PHOTO: {
            // The saved capture location is consumed and cleared, then scanned so the new photo
            // appears in the media store.
            Uri uri = captureUri;
            captureUri = null;
            originalImageUrl = null;
            if (tweetType == 3 ||
                tweetType == 5) {
               new TweetThumbnailTask(this).execute(uri);
           } else {
               new TweetPictureTask(this).execute(uri);
           }
            IntentLauncher.scanMediaFile(this, uri);
        }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tweet_close:
            confirmExit();
            break;

        case R.id.tweet_send_button:
            switch (tweetType) {
            case 5:
            case 3:
                 // Without a webpage URL the text goes as a plain WeChat text message after the
                 // length and empty checks. Otherwise a webpage message is built with the title,
                 // the typed text as description and the thumbnail. Either way the screen finishes
                 // afterwards, even when a toast rejected the text.
                 if (webpageUrl == null || "".equals(webpageUrl)) {
                     if (remainingCount < 0) {
                         IntentLauncher.showToastResource(R.string.msg_out_of_words, this);
                     } else if(remainingCount == wordLimit) {
                         IntentLauncher.showToastResource(R.string.msg_no_content, this);
                     } else {
                         WeChatShare.sendTextMessage(wxApi, title,
                                 contentEditText.getText().toString(), timelineShare);
                     }
                 } else {
                    WXMediaMessage message = new WXMediaMessage();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = webpageUrl;
                    message.mediaObject = webpage;
                    message.title = title;
                    message.description = contentEditText.getText().toString();
                    message.thumbData = thumbnailData;
                    req.transaction = WeChatShare.makeUniqueId("webpage");
                    message.sdkVer = wxApi.getWXAppSupportAPI();
                    req.message = message;
                    req.scene = timelineShare ? 1 : 0;
                    wxApi.sendReq(req);
                }
                finish();
                return;

            case -1:
            case 1:
            case 4:
            case 7: {
                if (remainingCount < 0) {
                    IntentLauncher.showToastResource(R.string.msg_out_of_words, this);
                    return;
                }
                // Empty means no typed characters and no picture from either source; text alone or
                // a picture alone is enough.
                if ((remainingCount == wordLimit) && (imageData == null) && (originalImageUrl == null)) {
                    IntentLauncher.showToastResource(R.string.msg_no_content, this);
                    return;
                }
                // A post needs either the fixed single section or at least one ticked account;
                // otherwise a toast asks the user to choose an account.
                if (null != section) {
                } else if ((null != selectedSections) && (selectedSections.size() != 0)) {
                } else {
                    IntentLauncher.showToastText("请选择分享帐号", this);
                    return;
                }
                new TweetPostTask(this).execute();
                return;
            }

            // Forwarding skips the length and empty checks because a forward may carry no comment.
            case 2:
                new TweetPostTask(this).execute();
                return;

            case 6: {
                if (remainingCount < 0) {
                    IntentLauncher.showToastResource(R.string.msg_out_of_words, this);
                    return;
                }
                if ((remainingCount == wordLimit) && (imageData == null) && (originalImageUrl == null)) {
                    IntentLauncher.showToastResource(R.string.msg_no_content, this);
                    return;
                }
                new TweetPostTask(this).execute();
                return;
            }
            }

            return;

        case R.id.tweet_add_image:
            if ((imageData == null) && (originalImageUrl == null)) {
                dialogItemsRes = R.array.list_dialog_items_add_image;
            } else {
                dialogItemsRes = R.array.list_dialog_items_del_image;
            }
            
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 starts the camera if an app can handle the capture intent. The output
                    // path is the images dir string followed directly by a yyyyMMdd_HHmmss stamp
                    // and ".png", and it is kept in captureUri for onActivityResult. Item 1 opens
                    // an image chooser; item 2 removes the current picture and restores the add
                    // icon.
                    if (which == 0) {
                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (takePhotoIntent.resolveActivity(getPackageManager()) == null) {
                            IntentLauncher.showToastResource(R.string.msg_no_camera_app, TweetActivity.this);
                        } else {
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            StringBuilder imageFileName = new StringBuilder(
                                    String.valueOf(CacheStorage.getImagesDir(TweetActivity.this)));
                            imageFileName.append(timeStamp).append(".png");

                            captureUri = Uri.fromFile(new File(imageFileName.toString()));
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                            startActivityForResult(takePhotoIntent, TAKE_PHOTO);
                        }
                    } else if (which == 1) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, null), PICK_IMAGE);
                    } else if (which == 2) {
                        imageData = null;
                        originalImageUrl = null;
                        imageButton.setImageResource(R.drawable.tweet_add_image);
                        imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }
            };
            
            DialogUtil.createBuilder(this).setTitle(R.string.msg_need_album_camera_choice)
                .setItems(dialogItemsRes, listener).show();
            return;

        // The popup is built once and reused. Closing it calls loadSelectedSections, so accounts
        // ticked in the list become the targets. It is shown under the close button, shifted up 9
        // pixels.
        case R.id.tweet_to_section_label:
            if (null == sectionPopup) {
                View popup = getLayoutInflater().inflate(R.layout.tweet_popup, null);
                themeHelper.setViewBackground(popup, R.drawable.popup);
                sectionPopup = new PopupWindow(popup, ScreenLayoutUtil
                        .getMaxWidthForMode(this, getResources().getConfiguration().orientation),
                        ScreenLayoutUtil.getInnerWidth(this, getResources().getConfiguration().orientation));
                sectionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // The accounts ticked in the list become the targets of the post.
                        loadSelectedSections();
                    }
                });

                sectionListView = (ListView) popup.findViewById(R.id.section_list);
                themeHelper.setViewBackground(sectionListView, R.drawable.section_item_bg);
                sectionListView.setOnItemClickListener(this);

                if (null == sectionAdapter)
                    loadSectionList();
            }

            sectionPopup.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.transparent_background));
            sectionPopup.setFocusable(true);
            sectionPopup.update();
            sectionPopup.showAsDropDown(closeButton, 0, -9);
        }
    }

    /**
     * Rebuilds the account list from the default sections; sectionListView must already exist, so
     * this is called only after the popup has been created.
     */
    private void loadSectionList() {
        sectionList = sectionManager.getDefaultSections();
        sectionAdapter = new TweetSectionAdapter(this, sectionList);
        sectionListView.setAdapter(sectionAdapter);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.section_list: {
            Section section = (Section) sectionList.get(position);
            // A section with no id is not linked yet: PELDEVO opens registration with request code
            // 1, while other networks start an OAuth login, and no tick is changed.
            if (section.getId() == null) {
                if (section.getSectionType() == SectionType.PELDEVO) {
                    IntentLauncher.openRegisterAccountForResult(this, "TweetActivity", 1);
                } else {
                    SectionAuthUtils.startOAuthLogin(this, section.getSectionType().getValue());
                }
                return;
            }
            ImageView checkbox = (ImageView) view.findViewById(R.id.section_checkbox);
            // The checkbox visibility mirrors the per-section pref that loadSelectedSections reads.
            if (checkbox.getVisibility() == View.VISIBLE) {
                checkbox.setVisibility(View.GONE);
                ConfigPrefs.putBoolean(section.getId(), false, this);
            } else {
                checkbox.setImageResource(R.drawable.checkbox_selected);
                checkbox.setVisibility(View.VISIBLE);
                ConfigPrefs.putBoolean(section.getId(), true, this);
            }
        }
            break;

        default: {
            break;
        }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Blank or whitespace-only text closes at once; anything else asks for confirmation before
     * discarding it. The local content hides the field of the same name.
     */
    void confirmExit() {
        String content = contentEditText.getText().toString();
        if (content == null || content.trim().equals("")) {
            finish();
            return;
        }
        
        AlertDialog.Builder builder = DialogUtil.createBuilder(this);
        builder.setTitle("确定退出吗？");
        builder.setMessage("尚未发布，确定退出吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Reapplies themed drawables after a theme change. The section label is restyled only when it
     * already has a background, which the account-choice types -1, 4 and 7 set.
     */
    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        themeHelper.setBackground(this, R.id.tweet_header_layout, R.drawable.tweet_header);
        themeHelper.setBackground(this, R.id.tweet_footer_layout, R.drawable.tweet_footer);
        themeHelper.setImage(this, R.id.tweet_close, R.drawable.close_tweet_button);
        themeHelper.setBackground(this, R.id.tweet_send_button, R.drawable.tweet_send_button);
        if (sectionLabel.getBackground() != null)
            themeHelper.setBackground(this, R.id.tweet_to_section_label, R.drawable.tweet_section_bg);
        themeHelper.setBackground(this, R.id.tweet_image_layout, R.drawable.tweet_image_button);
        themeHelper.setTextColor(this, R.id.tweet_content_edittext, R.color.item_text);
        themeHelper.setBackground(this, R.id.tweet_article_layout, R.drawable.article_tweet_bg);
    }

}
