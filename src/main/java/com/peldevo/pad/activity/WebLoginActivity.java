/*
 * Shows a third-party service's login page in a WebView, with the service chosen by the
 * section_type extra. onCreate clears cookies, sets the title and loads that service's page. The
 * WebViewClient hands tel, mailto and sms links to other apps and watches for the authorization
 * redirect. An error parameter there ends the screen, and an access token starts a
 * WebLoginShareTask. A progress dialog shows while pages load. Cancelling it, tapping the title
 * back view or flinging right closes the screen, and cookies are cleared again on destroy.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ThemeManager;

/**
 * 通过网页完成第三方服务的登录授权
 */
public class WebLoginActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    CookieManager cookieManager;
    SectionType sectionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.oauth_browser);

        Bundle bundle = getIntent().getExtras();
        // section_type must hold a SectionType, because switching on a null enum throws
        // NullPointerException.
        sectionType = (SectionType) bundle.get("section_type");

        // The sync manager is created before the cookie manager is used, and all cookies are
        // removed so the login page opens with no stored session.
        CookieSyncManager.createInstance(this);
        cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        ScreenLayoutUtil.setRightDialogLayout(this);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Mostly vertical flings get default handling, and only a horizontal fling
                    // with positive X velocity finishes the screen. For example, dx 200, dy 50
                    // moving right closes it.
                    if (Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX())) {
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                    // 右滑关闭
                    if (velocityX > 0) {
                        finish();
                        return true;
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }

        webView = (WebView) findViewById(R.id.webview);
        TextView textView = (TextView) findViewById(R.id.titlebar);
        // 设置返回
        ImageView retBtn = (ImageView) findViewById(R.id.title_back);
        retBtn.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        String sectionName = "";
        // Section types not listed leave the name empty, so the title shows only the login prefix.
        switch (sectionType) {
            case EVERNOTE:
                sectionName = "印象笔记";
                break;
            case YOUDAO:
                sectionName = "有道";
                break;
            case DOUBAN:
                sectionName = "豆瓣";
                break;
            case POCKET:
                sectionName = "Pocket";
                break;
            case EVERNOTE_INTERNATIONAL:
                sectionName = "Evernote International";
                break;
            case HUABAN:
                sectionName = "花瓣";
                break;
        }
        textView.setText("登录" + sectionName);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel link opens the dialer. If no app handles it, the error is ignored, and
                // returning true keeps the WebView from loading it.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;

                }

                // mailto and sms links are handed to a viewing app in the same way and are never
                // loaded in the page.
                if (url.startsWith("mailto:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }

                // 拦截授权回调的URL
                if (url.startsWith("http://api.feedreader.example/static/share/redirect_uri.php")) {
                    // Returning true below stops this load, so the page-finished callback that
                    // would close the dialog does not come, and the dialog is closed here instead.
                    dismissDialog(progressDialog);
                    // 从URL中提取error和access_token参数
                    String errorMsg = JsonUtil.getUrlParam(url, "error");
                    if (errorMsg != null) {
                        // Any error parameter takes precedence over a token: "1" closes quietly,
                        // and any other value shows an authorization-failed toast first.
                        if ("1".equals(errorMsg)) {
                            finish();
                            return true;
                        } else {
                            showToastText("授权失败！");
                            finish();
                            return true;
                        }

                    }

                    String accessToken = JsonUtil.getUrlParam(url, "access_token");
                    // With neither an error nor a token, control falls to return false and the
                    // WebView loads the redirect page itself.
                    if (accessToken != null) {
                        // 授权成功
                        new WebLoginShareTask(WebLoginActivity.this)
                                .execute(accessToken);
                        return true;

                    }

                }

                return false;
            }

            @Override
            public synchronized void onPageFinished(WebView view, String url) {
                // Clearing the field lets the next page start create a fresh dialog.
                dismissDialog(progressDialog);
                progressDialog = null;
            }

            @Override
            public synchronized void onPageStarted(WebView view, String url,
                                                   Bitmap favicon) {
                // Only one dialog exists at a time, so a chain of redirects keeps showing the same
                // one.
                if (progressDialog == null) {
                    progressDialog = showProgressDialog("正在处理...", cancelListener);
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });

        // Section types not listed leave the URL empty, and that empty string is what gets loaded.
        String url = "";
        switch (sectionType) {
            case EVERNOTE:
                url = "http://api.feedreader.example/static/share/yinxiang/index.php";
                break;
            case YOUDAO:
                url = "http://api.feedreader.example/static/share/youdao/index.php";
                break;
            case DOUBAN:
                url = "http://api.feedreader.example/static/share/douban/index.php";
                break;
            case POCKET:
                url = "http://api.feedreader.example/static/share/pocket/index.php";
                break;
            case EVERNOTE_INTERNATIONAL:
                url = "http://api.feedreader.example/static/share/evernote/index.php";
                break;
            case HUABAN:
                url = "http://api.feedreader.example/static/share/huaban/index.php";
                break;
        }
        webView.loadUrl(url);
    }

    // 根据当前登录的服务生成分享渠道
    static ShareChannel getShareChannel(WebLoginActivity activity) {
        // Maps the login's section type to a share type, and any other type leaves shareType at
        // its default. For example, DOUBAN becomes DOUBAN_BROADCAST.
        ShareChannel channel = new ShareChannel();
        switch (activity.sectionType) {
            case DOUBAN:
                channel.shareType = ShareChannel.ShareType.DOUBAN_BROADCAST;
                break;
            case YOUDAO:
                channel.shareType = ShareChannel.ShareType.YOUDAO_NOTE;
                break;
            case POCKET:
                channel.shareType = ShareChannel.ShareType.POCKET;
                break;
            case EVERNOTE_INTERNATIONAL:
                channel.shareType = ShareChannel.ShareType.EVERNOTE_INTERNATIONAL;
                break;
            case EVERNOTE:
                channel.shareType = ShareChannel.ShareType.EVERNOTE;
                break;
            case HUABAN:
                channel.shareType = ShareChannel.ShareType.HUABAN;
                break;
            default:
                break;
        }
        return channel;
    }

    /**
     * 进度指示dialog
     */
    Dialog progressDialog = null;

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        ThemeManager themeManager = this.themeManager;
        // Reapplies the back icon, divider background and title text color from the current theme.
        themeManager.setBackground(this, R.id.title_back, R.drawable.common_back);
        themeManager.setBackground(this, R.id.divider, R.drawable.common_banner_background);
        themeManager.setTextColor(this, R.id.titlebar, R.color.head_color);
    }

    // dismiss dialog回调
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the progress dialog abandons the login and closes the screen.
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 断开cookie
        super.onDestroy();
        // Runs after super.onDestroy, so no session set during this login stays in the WebView
        // cookie store.
        cookieManager.removeAllCookie();
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The normal dispatch result is discarded, and the gesture detector's answer is returned
        // instead.
        super.dispatchTouchEvent(e);
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onClick(View v) {
        // The title back view is the only view given this listener, so any click finishes the
        // screen.
        finish();
    }

}
