/*
 * In-app web browser for the URL and title passed as the intent extras "url" and "title". onCreate
 * sets up the WebView with JavaScript, zoom, wide viewport and no cache, then a WebViewClient and
 * WebChromeClient drive the loading spinner, the reload button, the progress bar and the title.
 * Downloads are handed to an ACTION_VIEW intent and the browser finishes, with a confirm dialog
 * first when not on Wi-Fi. A gesture detector fed from dispatchTouchEvent closes the browser on
 * double tap when the "double_click_back" preference is on.
 */
package com.peldevo.pad.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SystemUtil;

public class ItemBrowserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These views are package-private because the anonymous web clients below update them during
     * page loads.
     */
    WebView webView;
    TextView titleView;
    ProgressBar loadingBar;
    ImageButton reloadButton;
    ProgressBar progressBar;
    /**
     * Set once from the intent; url is also the address the external-open button uses, even after
     * the user has navigated elsewhere.
     */
    private String title;
    private String url;

    private GestureDetector gestureDetector;

    /**
     * Only double taps are handled; returning true makes dispatchTouchEvent consume that touch.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            // The preference is read on every double tap, so changing it takes effect without
            // reopening the browser.
            if (ConfigPrefs.getBoolean("double_click_back", ItemBrowserActivity.this)) {
                closeBrowser();
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // Built before any view exists, since dispatchTouchEvent needs it for every touch.
        gestureDetector = new GestureDetector(this, gestureListener);
        setContentView(R.layout.item_browser);
        ScreenLayoutUtil.setMatchParent(this);
        titleView = (TextView) findViewById(R.id.brower_titlebar_title);
        webView = (WebView) findViewById(R.id.web_view_item);
        loadingBar = (ProgressBar) findViewById(R.id.browser_button_loading);
        reloadButton = (ImageButton) findViewById(R.id.item_browser_reload);
        progressBar = (ProgressBar) findViewById(R.id.item_browser_progress);
        findViewById(R.id.item_browse_backback).setOnClickListener(this);
        final WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every page load from the network instead of the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String agent, final String contentDisposition, final String mimetype, final long contentLength) {
                // On Wi-Fi the download starts at once; otherwise a dialog asks first, and both
                // paths log the same event and open the same intent.
                if (SystemUtil.isWifiConnected(App.getInstance())) {
                    FlurryTracker.logEventWithResParam(R.string.s_event_click, R.string.s_param_browser, R.string.s_param_download);
                    final Uri uri = Uri.parse(url);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    // The browser finishes once the download is handed off, so the user returns to
                    // the previous screen.
                    finish();
                } else {
                    // not on wifi: ask before downloading
                    DialogUtil.createBuilder(ItemBrowserActivity.this).setMessage("\u5c06\u8981\u8fdb\u884c\u4e0b\u8f7d\uff0c\u662f\u5426\u7ee7\u7eed?").setNegativeButton(R.string.alert_negative_button, null).setPositiveButton(R.string.alert_positive_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            FlurryTracker.logEventWithResParam(R.string.s_event_click, R.string.s_param_browser, R.string.s_param_download);
                            final Uri uri = Uri.parse(url);
                            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            finish();
                        }
                    }).show();
                }
            }
        });
        // The title from the intent shows until onReceivedTitle replaces it with the page's own
        // title.
        titleView.setText(title);
        findViewById(R.id.item_refresh).setOnClickListener(this);
        reloadButton.setOnClickListener(this);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                // When a page finishes, the spinner and progress bar are hidden and the reload
                // button comes back; onPageStarted below does the reverse.
                loadingBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(100);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Every link loads in this same WebView, and returning true tells WebView the app
                // handled it, so links do not go to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingBar.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                // On an SSL error the spinner stops, the reload button returns and a toast shows;
                // the superclass's default handling then decides the load.
                loadingBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                showToast(R.string.unknown_error);
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onLoadResource(final WebView view, final String url) {
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }

            @Override
            public void onReachedMaxAppCacheSize(final long spaceNeeded, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
                super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
                // When the app cache quota is reached, the whole WebView cache is cleared, not
                // just enough space for the request.
                webView.clearCache(true);
            }
        });
    }

    @Override
    public void onClick(final View v) {
        // The backback view opens the starting URL outside the app with an empty title,
        // item_refresh closes the browser, and the reload button reloads the current page.
        switch (v.getId()) {
            case R.id.item_browse_backback:
                IntentLauncher.openLinkExternal(url, "", this);
                break;
            case R.id.item_refresh:
                closeBrowser();
                break;
            case R.id.item_browser_reload:
                webView.reload();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // The detector sees every touch first; only a consumed double tap stops it, and all other
        // touches reach the views as usual.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the browser only when there is no page
        // to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeBrowser();
        }
    }

    final void closeBrowser() {
        // Loading is stopped and the cache cleared before finish so no load keeps running after
        // the screen closes.
        webView.stopLoading();
        webView.clearCache(true);
        finish();
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        themeManager.applyBackground(this, R.id.browser_ifc, R.drawable.background_detail);
    }
}
