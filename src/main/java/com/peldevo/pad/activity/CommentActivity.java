/*
 * Shows the comment thread for one Item taken from the launching intent and lets the user post a
 * reply. onCreate reads the item, then applyOrientation picks the account that would post (a
 * Section built from the matching token), wires the load-more footer, empty view and input box,
 * and decides whether input is enabled; it runs again from onActivityResult after a login screen
 * returns. Comment pages are fetched by a new CommentLoadTask on each loadComments call, and
 * sending is handed to CommentPostTask. A rightward horizontal fling, the back button and the back
 * key all leave through exitActivity with a zoom transition.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.CommentAdapter;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Item whose comments are shown; read from the "item" extra in onCreate and dereferenced at
     * once by applyOrientation, so the launching intent must carry it.
     */
    Item item;
    ListView commentList;
    CommentAdapter commentAdapter;
    Button sendButton;
    /**
     * Account used to post, or null when posting is not possible; rebuilt on every
     * applyOrientation run.
     */
    Section section;
    TextView footerText;
    ProgressBar footerProgress;
    View footerView;
    /**
     * Alias of the inherited themeManager, assigned in onCreate before applyOrientation, which
     * uses it for the empty view background.
     */
    private ThemeManager themeManager2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments);

        item = (Item)getIntent().getSerializableExtra("item");

        // Must come before applyOrientation, which calls themeManager2.applyBackground and would
        // otherwise hit a null field.
        themeManager2 = themeManager;

        applyOrientation();

        // Created after applyOrientation; dispatchTouchEvent checks for null, so touches before
        // this point go straight to the views.
        gestureDetector = new GestureDetector(this, gestureListener);
        loadComments();
    }

    /**
     * Can run more than once: the footer is added only on the first run, while the section, avatar
     * and input state are recomputed each time from the current login and bound accounts.
     */
    private void applyOrientation() {
        SectionType sectionType = item.getSectionType();
        // Reset so a rerun after logging in does not keep a section from an earlier run.
        section = null;

        // Weibo types post with their own bound account, a user's own feed (XIANGUOFEED) with
        // none, and every other type with the community account. Section is left null when the
        // matching token is null, and always for XIANGUOFEED, which disables posting further down.
        switch (sectionType) {
            case QQ:
            case QQ_DEFINED:
                String token = SectionAuthUtils.getQqToken();
                if (token != null) {
                    section = new Section();
                    section.setId(token);
                    // QQ_DEFINED is stored as plain QQ and SINA_DEFINED as SINA, while RENREN and
                    // the default branch keep the item's own type.
                    section.setSectionType(SectionType.QQ);
                    section.setScreenName(SectionAuthUtils.getQqScreenName());
                    section.setAvatar(SectionAuthUtils.getQqAvatar());
                    section.setTitle("腾讯微博");
                }
                break;
            case SINA:
            case SINA_DEFINED:
                token = SectionAuthUtils.getSinaToken();
                if (token != null) {
                    section = new Section();
                    section.setId(token);
                    section.setSectionType(SectionType.SINA);
                    section.setScreenName(SectionAuthUtils.getSinaScreenName());
                    section.setAvatar(SectionAuthUtils.getSinaAvatar());
                    section.setTitle("新浪微博");
                }
                break;
            case RENREN:
                token = SectionAuthUtils.getRenrenToken();
                if (token != null) {
                    section = new Section();
                    section.setId(token);
                    section.setSectionType(sectionType);
                    section.setScreenName(SectionAuthUtils.getRenrenScreenName());
                    section.setAvatar(SectionAuthUtils.getRenrenAvatar());
                    section.setTitle("人人网");
                }
                break;
            case XIANGUOFEED:
                break;
            default:
                token = UserSession.getAuthToken();
                if (token != null) {
                    section = new Section();
                    section.setId(token);
                    section.setSectionType(sectionType);
                    section.setScreenName(UserSession.getScreenName());
                    section.setAvatar(UserSession.getAvatar());
                    section.setTitle("星河社区");
                }
        }

        commentList = (ListView) findViewById(R.id.list);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Prevents a second footer when applyOrientation reruns; on a rerun the footer fields keep
        // the views created on the first run.
        if (commentList.getFooterViewsCount() == 0) {
            footerView = LayoutInflater.from(this).inflate(R.layout.list_load_more, null);
            footerText = (TextView) footerView.findViewById(R.id.value);
            footerText.setText(R.string.list_load_more);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.progress_bar);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Disabled and shown as loading so further taps on the footer are ignored
                    // until it is enabled again.
                    footerView.setEnabled(false);
                    footerText.setText("加载中...");
                    footerProgress.setVisibility(View.VISIBLE);
                    loadComments();
                }
            });
            footerView.setEnabled(true);
            commentList.addFooterView(footerView);
        }

        ImageView leftImage = (ImageView) findViewById(R.id.left_image);
        leftImage.setImageBitmap(BitmapUtil.createDashedDividerBitmap(this, 0, 1, 0));

        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setImageBitmap(BitmapUtil.createDashedDividerBitmap(this, 0, 1, 0));

        commentList.setEmptyView(findViewById(R.id.emptyView));
        TextView emptyText = (TextView) findViewById(R.id.emptyView).findViewById(R.id.emptyText);
        emptyText.setTextColor(Color.GRAY);
        themeManager2.applyBackground(findViewById(R.id.emptyView), R.drawable.card_bg);

        // The avatar is loaded only when a posting account exists; otherwise userThumb keeps
        // whatever image it had.
        if (section != null) {
            ImageView userThumb = (ImageView) findViewById(R.id.userThumb);
            ImageLoader2.load(section.getAvatar(), userThumb);
        }
        SectionType sectionType1 = item.getSectionType();
        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(this);
        final EditText editText = ((EditText) findViewById(R.id.inputText));
        // Clears any login-prompt listener from an earlier run, so once the user is logged in
        // tapping the bottom bar no longer opens registration.
        findViewById(R.id.comments_bottom).setOnClickListener(null);
        // Three cases: a community item with nobody logged in prompts registration (request code
        // 1, whose result reruns this method); no posting section disables input with a hint
        // chosen by login state; otherwise input is enabled.
        if ( sectionType1.isXGNormal() && !UserSession.isLoggedIn() ) {
            editText.setEnabled(false);
            editText.setHint(R.string.commentEditTextLoginIn);
            ((RelativeLayout) findViewById(R.id.comments_bottom)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    showToastText("请先登录您的星河帐号");
                    IntentLauncher.openRegisterAccountForResult(CommentActivity.this, "CommentActivity", 1);
                }
            });
        } else if (section == null ) {
            editText.setEnabled(false);
            if (UserSession.isLoggedIn()) {
                editText.setHint(R.string.commentEditTextSocialBind);
            } else {
                editText.setHint(R.string.commentEditTextLoginIn);
            }
        } else {
            editText.setEnabled(true);
            editText.setHint(R.string.commentEditTextSocialBind);
        }

        // Send is enabled only while the box holds at least one character: typing "a" enables it
        // and deleting that character disables it again.
        editText.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Each call starts a fresh CommentLoadTask for the same item; besides onCreate, the footer
     * click calls it.
     */
    final void loadComments() {
        new CommentLoadTask(this, item).execute();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.sendButton:
                // Logs the submit event, then CommentPostTask does the posting with this activity.
                FlurryTracker.logEventWithResParam(
                        R.string.stats_category_comment,
                        R.string.stats_action_comment,
                        R.string.stats_label_comment_submit
                );
                new CommentPostTask(this).execute();
                break;
        }
    }

    /**
     * Any result other than 0 (RESULT_CANCELED), such as RESULT_OK (-1) from the registration
     * screen, reruns applyOrientation so the input reflects the new login; requestCode is not
     * checked.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == 0) {
            return;
        }
        applyOrientation();
    }

    /**
     * Reapplies themed images, backgrounds and text colors to the title, panel, send button,
     * input, footer text and loading views after the base class handles the change.
     */
    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        themeManager2.applyImageSource(this, R.id.title_text, R.drawable.card_bg);
        themeManager2.applyViewBackground(this, R.id.comments_panel);
        themeManager2.applyImageSource(this, R.id.sendButton, R.drawable.button_bg_pushed);
        themeManager2.applyViewBackground(this, R.id.editComment);
        themeManager2.applyViewBackground(this, R.id.userThumb, R.drawable.fg_avatar_bg);
        themeManager2.applyTextColor(this, R.id.inputText, R.color.primary_text);
        themeManager2.applyTextColor(this, R.id.value, R.color.text_small);
        themeManager2.applyViewBackground(this, R.id.loading, R.drawable.emptyView_bg_white);
        themeManager2.applyTextColor(this, R.id.loadingText, R.color.text_small);
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    /**
     * Shared by the back button, back key and fling so all three finish with the same zoom
     * animation.
     */
    private void exitActivity() {
        finish();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    private GestureDetector gestureDetector;

    // 左右拖动
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // A fling counts as back only when it ends more than 150 px to the right and moves farther
        // sideways than vertically: start x=100, end x=300 gives offsetX=-200, so a vertical
        // change of 50 goes back and one of 250 does not. Null events fall through to the default.
        @Override
        public final boolean onFling(MotionEvent startPoint,
                MotionEvent endPoint, float velocityX, float velocityY) {
            if (startPoint == null || endPoint == null) {
                return super.onFling(startPoint, endPoint, velocityX, velocityY);
            }
            int offsetY = (int) Math.abs(startPoint.getY() - endPoint.getY());
            int offsetX = (int) (startPoint.getX() - endPoint.getX());
            int absOffsetX = Math.abs(offsetX);
            if (offsetX < -150 && absOffsetX > offsetY) {
                FlurryTracker.logEventWithResParam(
                        R.string.stats_category_gesture,
                        R.string.stats_action_back,
                        R.string.stats_label_itemactivity_gesture_slide_back
                );
                onBackPressed();
            }
            return super.onFling(startPoint, endPoint, velocityX, velocityY);
        }
    };

    /**
     * The detector sees every touch first; when it returns true the event is consumed and never
     * dispatched to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key release with no repeat exits directly and consumes the event; repeats and
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitActivity();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
