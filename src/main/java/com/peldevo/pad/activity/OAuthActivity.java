/*
 * Signs in to, or binds, a Sina Weibo, Tencent Weibo or Renren account through the provider's web
 * authorisation page. onCreate builds a Scribe service for the section type. For Tencent,
 * RequestTokenTask first fetches a request token; the WebView then loads the authorisation URL.
 * The WebViewClient catches the redirect to callbackUrl and hands it to onCallback, which reads
 * the code or verifier and runs AccessTokenTask, whose result reaches onAuthorized. Whether
 * requestToken is null decides between the OAuth 1.0a and OAuth 2.0 handling, so it must be set
 * before the redirect arrives.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.SectionFactory;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.provider.RenrenOAuth;
import com.peldevo.pad.provider.TencentWeiboOAuth;
import com.peldevo.pad.provider.WeiboOAuth;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.ThemeManager;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * 网页授权登录新浪微博、腾讯微博和人人网。
 * <p>
 * The "value" extra is the section type. The WebView opens the provider's authorisation page and
 * catches the redirect to the callback URL; the code (OAuth 2.0) or verifier (OAuth 1.0a, Tencent)
 * is then exchanged for an access token. With "LoginXGByOtherSNS" the token signs in to the own
 * account (BaseActivity.syncSection, which finishes with RESULT_OK). Otherwise the account is bound
 * as a share account and the screen returns RESULT_OK with "ShareChannel", "section_id" and
 * "section_type_value".
 */
public class OAuthActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    SectionType sectionType;
    /**
     * Chosen between sign-in through syncSection and binding a share account, both in
     * AccessTokenTask and in onAuthorized.
     */
    boolean loginBySns;

    OAuthService service;
    /**
     * Set by buildService as a side effect. Redirects are matched by prefix, so a callback URL
     * with a query string still matches.
     */
    String callbackUrl;
    /**
     * Only OAuth 1.0a (Tencent) has a request token; it stays null for OAuth 2.0.
     */
    Token requestToken = null;

    /**
     * Shared by the page-load callbacks and onCallback; it is set back to null after each
     * dismissal so the next page start can show a new dialog.
     */
    Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_browser);

        Intent intent = getIntent();
        // A missing extra gives -1; any type buildService does not know ends the screen below.
        sectionType = SectionType.getSectionType(intent.getIntExtra("value", -1));
        loginBySns = intent.getBooleanExtra("LoginXGByOtherSNS", false);
        service = buildService(sectionType);
        // Only Sina, Tencent and Renren sign in here.
        if (service == null) {
            finish();
            return;
        }

        ScreenLayoutUtil.setRightDialogLayout(this);
        CookieSyncManager.createInstance(this);
        // Stored cookies are removed so the provider page starts without an earlier login session.
        CookieManager.getInstance().removeAllCookie();

        ((TextView) findViewById(R.id.titlebar)).setText("登录" + sectionType.getName());
        findViewById(R.id.title_back).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the callback page; its parameters
                // are read from the url instead.
                if (url.startsWith(callbackUrl)) {
                    onCallback(url);
                    return true;
                }
                return false;
            }

            @Override
            public synchronized void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted may fire for each redirect; the null check keeps a single dialog
                // until onPageFinished. Cancelling it closes the screen through cancelListener.
                if (progressDialog == null) {
                    progressDialog = showProgressDialog("正在处理...", cancelListener);
                }
            }

            @Override
            public synchronized void onPageFinished(WebView view, String url) {
                dismissDialog(progressDialog);
                progressDialog = null;
            }
        });

        // Tencent uses OAuth 1.0a, whose authorisation URL needs a request token fetched over the
        // network first; the other providers pass null.
        if (sectionType == SectionType.QQ) {
            new RequestTokenTask().execute();
        } else {
            webView.loadUrl(service.getAuthorizationUrl(null));
        }
    }

    /**
     * Builds the Scribe service of the provider, with its callback URL; null for other types.
     */
    private OAuthService buildService(SectionType type) {
        if (type == SectionType.SINA) {
            callbackUrl = "http://in-api.example/static/sina/callback.php";
            return new ServiceBuilder().provider(WeiboOAuth.class)
                    .apiKey("YOUR_SINA_APP_KEY").apiSecret("YOUR_SINA_APP_SECRET")
                    .callback(callbackUrl).build();
        } else if (type == SectionType.QQ) {
            callbackUrl = "http://in-api.example/static/qq/callback.php";
            return new ServiceBuilder().provider(TencentWeiboOAuth.class)
                    .apiKey("YOUR_QQ_APP_KEY").apiSecret("YOUR_QQ_APP_SECRET")
                    .callback(callbackUrl).build();
        } else if (type == SectionType.RENREN) {
            callbackUrl = "http://in-api.example/static/renren/callback.php";
            return new ServiceBuilder().provider(RenrenOAuth.class)
                    .apiKey("YOUR_RENREN_APP_KEY").apiSecret("YOUR_RENREN_APP_SECRET")
                    .scope("status_update publish_share read_user_status photo_upload")
                    .callback(callbackUrl).build();
        }
        return null;
    }

    /**
     * The provider redirected to the callback URL. A denied authorisation just closes the screen.
     */
    void onCallback(String url) {
        dismissDialog(progressDialog);
        progressDialog = null;
        // A non-null requestToken means Tencent's flow, whose redirect carries oauth_verifier; the
        // OAuth 2.0 providers send "code". For example, "...?code=abc" gives "abc".
        String verifier = JsonUtil.getUrlParam(url, requestToken == null ? "code" : "oauth_verifier");
        if (verifier == null) {
            String error = JsonUtil.getUrlParam(url, "error");
            // Declining shows no toast, while any other missing code shows a failure message; both
            // close the screen.
            if (!"access_denied".equals(error)) {
                showToastText("授权失败！");
            }
            finish();
            return;
        }
        new AccessTokenTask().execute(verifier);
    }

    /**
     * The token signed in or bound the account.
     */
    void onAuthorized(Token token, Section section) {
        String secret = token.getSecret();
        // An empty secret becomes null, the same rule AccessTokenTask applies before
        // addShareAccount.
        if (secret != null && secret.length() == 0) {
            secret = null;
        }
        if (loginBySns) {
            // The return skips saving and the result below, since syncSection finishes the screen
            // itself.
            syncSection(sectionType, new String[]{token.getToken(), secret});
            return;
        }
        if (sectionType == SectionType.SINA) {
            SectionAuthUtils.saveSinaAccount(section);
        } else if (sectionType == SectionType.QQ) {
            SectionAuthUtils.saveQqAccount(section);
        } else {
            SectionAuthUtils.saveRenrenAccount(section);
        }
        showToast(R.string.subscription_bind_success);

        // The returned channel is switched on and carries the section the server created.
        ShareChannel channel = new ShareChannel();
        channel.shareType = ShareChannel.getShareTypeBySectionType(sectionType);
        channel.section = section;
        channel.isChannelOn = true;
        Intent data = new Intent();
        data.putExtra("ShareChannel", channel);
        data.putExtra("section_id", section.getId());
        data.putExtra("section_type_value", sectionType.value);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * OAuth 1.0a: fetches the request token, then opens the authorisation page for it.
     */
    final class RequestTokenTask extends AsyncTask<Object, Object, Token> {
        @Override
        protected Token doInBackground(Object... params) {
            try {
                // Scribe reports network and protocol failures as runtime exceptions; each one
                // becomes null and ends the screen in onPostExecute.
                return service.getRequestToken();
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Token result) {
            if (result == null) {
                showToast(R.string.oauth_login_failed);
                finish();
                return;
            }
            // Stored before the page loads, so onCallback reads oauth_verifier and AccessTokenTask
            // passes this token to the exchange.
            requestToken = result;
            webView.loadUrl(service.getAuthorizationUrl(requestToken));
        }
    }

    /**
     * Exchanges the code or verifier for the access token; when binding a share account, also
     * registers the token with the server (share/addaccount.json).
     */
    final class AccessTokenTask extends AsyncTask<String, Object, Token> {
        private Dialog dialog = null;
        private Section section = null;
        private ApiException2 error = null;

        @Override
        protected void onPreExecute() {
            dialog = showProgressDialog("授权中...", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // cancel(true) interrupts the exchange, and AsyncTask then skips
                    // onPostExecute, so finish closes the screen here.
                    cancel(true);
                    finish();
                }
            });
        }

        @Override
        protected Token doInBackground(String... params) {
            Token token;
            try {
                // requestToken is null for OAuth 2.0; the Verifier wraps the code or the
                // oauth_verifier.
                token = service.getAccessToken(requestToken, new Verifier(params[0]));
            } catch (RuntimeException e) {
                return null;
            }
            // Sign-in needs only the token; binding also registers it with the server on this
            // background thread.
            if (!loginBySns) {
                String secret = token.getSecret();
                try {
                    section = SectionFactory.addShareAccount(sectionType, token.getToken(),
                            secret == null || secret.length() == 0 ? null : secret);
                } catch (ApiException2 e) {
                    // The token is still returned, but onPostExecute checks error first and closes
                    // the screen.
                    error = e;
                }
            }
            return token;
        }

        @Override
        protected void onPostExecute(Token result) {
            dismissDialog(dialog);
            if (error != null) {
                showToastText(error.getMessage());
                finish();
            } else if (result == null || (!loginBySns && section == null)) {
                showToast(R.string.oauth_login_failed);
                finish();
            } else {
                onAuthorized(result, section);
            }
        }
    }

    /**
     * Cancelling the page-load dialog leaves the screen with no result set.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        // Reapplies the themed back button, divider and title colour after the theme changes.
        ThemeManager themeManager = this.themeManager;
        themeManager.setBackground(this, R.id.title_back, R.drawable.common_back);
        themeManager.setBackground(this, R.id.divider, R.drawable.common_banner_background);
        themeManager.setTextColor(this, R.id.titlebar, R.color.head_color);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is registered, so a click closes the screen without setting a
        // result.
        finish();
    }
}
