/*
 * Login screen that gates, submits and themes an account and password form. Two text watchers
 * share the accountEmpty and passwordEmpty flags and keep the login button clickable only while
 * both trimmed fields hold text. Enter in the password field clicks that button. Tapping login
 * captures the trimmed credentials and runs a LoginSyncTask, first asking whether to merge or
 * replace when the SectionManager already holds sections. The register entry appears only when the
 * screen is opened with isFromCover, and a successful registration also closes this screen with
 * RESULT_OK.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.loader.LoginSyncTask;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Package-private, like the fields below without a modifier, because the listener classes read
     * and write them directly.
     */
    Button loginButton;
    private Button registerButton;
    EditText accountEdit;
    EditText passwordEdit;

    private SectionManager accountManager;
    private ThemeManager themeHelper;
    
    String account;
    String password;
    /**
     * Both start true, so no watcher enables the button until both fields have been edited to
     * non-empty text.
     */
    boolean accountEmpty = true;
    boolean passwordEmpty = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_login);
        accountManager = SectionManager.getInstance();
        ScreenLayoutUtil.applyDialogLayout(this);
        
        if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
            findViewById(R.id.border).setVisibility(View.GONE);
        }
        
        themeHelper = ThemeManager.getInstance();
        loginButton = (Button) findViewById(R.id.login);
        registerButton = (Button) findViewById(R.id.register);
        accountEdit = (EditText) findViewById(R.id.account_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        
        findViewById(R.id.back).setOnClickListener(this);
        // Only a launch carrying isFromCover=true wires the register button; otherwise it is
        // hidden, which onClick later uses to tell the two entry paths apart.
        boolean isFromCover = getIntent().getBooleanExtra("isFromCover", false);
        if(isFromCover) {
            registerButton.setOnClickListener(this);
        } else {
            registerButton.setVisibility(View.GONE);
        }

        accountEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);

        accountEdit.addTextChangedListener(new LoginActivity$1(this));

        passwordEdit.addTextChangedListener(new LoginActivity$2(this));

        // Attached to the password field only, so Enter in the account field does not submit.
        passwordEdit.setOnKeyListener(new LoginActivity$3(this));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.back:
            onBackPressed();
            break;
        case R.id.register:
            FlurryTracker.logEventWithParam(getString(R.string.flurry_key_action),getString(R.string.flurry_key_type),getString(R.string.flurry_value_click_account_register));
            Intent intent = new Intent();
            intent.putExtra("isFromLogin", true);
            intent.setClass(LoginActivity.this, RegisterActivity.class);
            // Request code 4 is the one onActivityResult checks to close this screen after a
            // successful registration.
            startActivityForResult(intent, 4);
            break;
        case R.id.login:
            FlurryTracker.logEventWithResParam(R.string.flurry_key_to,R.string.flurry_value_action,R.string.flurry_value_to_login);
            if (registerButton.getVisibility()==View.VISIBLE) {
                FlurryTracker.logEventWithParam(getString(R.string.flurry_key_action),getString(R.string.flurry_key_type),getString(R.string.flurry_value_click_mark_login));
            }
            // Stored in fields rather than locals because the dialog listeners read them later,
            // when the user picks merge or replace.
            account = accountEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            // With existing sections the user chooses merge (true) or replace (false); with none
            // there is nothing to merge, so the sync runs directly with false.
            if (!accountManager.isEmpty()) {
                DialogUtil.createBuilder(this).setTitle("频道同步方式")
                .setMessage("是否将现有频道合并至你的示例账号？")
                .setPositiveButton("合并", new LoginActivity$4(this))
                .setNegativeButton("覆盖", new LoginActivity$5(this)).create().show();
            } else {
                new LoginSyncTask(account, password, false, this).execute();
            }

            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A registration returns RESULT_OK once the new account is signed in, so this login
        // screen is done as well and passes the result on.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        // Resets both icon backgrounds to the plain themed drawable; focus changes later swap them
        // to the highlight or unfocused variants.
        themeHelper.applyBackground(this, R.id.content, R.drawable.text_activity_black_bg);
        themeHelper.applyBackground(this, R.id.account_icon, R.drawable.edittext_bg);
        themeHelper.applyBackground(this, R.id.password_icon, R.drawable.edittext_bg);
        themeHelper.applyImage(this, R.id.weibo, R.drawable.weibo_btn);
        themeHelper.applyImage(this, R.id.qq, R.drawable.qq_btn);
        // The hint colour comes from a theme attribute resolved through ThemeManager, so it
        // follows theme switches.
        accountEdit.setHintTextColor(this.getResources().getColor(themeHelper.getThemedResource(R.attr.text_login_account_password)));
        passwordEdit.setHintTextColor(this.getResources().getColor(themeHelper.getThemedResource(R.attr.text_login_account_password)));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two input fields register this listener; the default branch ignores any other
        // view.
        switch (v.getId()) {
        case R.id.account_edit:
            if(hasFocus) {
                themeHelper.applyBackground(this, R.id.account_icon, R.drawable.edittext_bg_hightlight2);
            }else {
                themeHelper.applyBackground(this, R.id.account_icon, R.drawable.edittext_bg2);
            }
            break;
        case R.id.password_edit:
            if(hasFocus) {
                themeHelper.applyBackground(this, R.id.password_icon, R.drawable.edittext_bg_hightlight2);
            }else {
                themeHelper.applyBackground(this, R.id.password_icon, R.drawable.edittext_bg2);
            }
            break;

        default:
            break;
        }
    }

}
