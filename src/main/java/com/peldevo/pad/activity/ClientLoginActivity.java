/*
 * Shows a dialog-styled login form for the channel given by the "section_type" intent extra; only
 * type 1 is handled. Two text watchers track whether each field is blank after trimming, and the
 * login button gets its click listener only once both are filled. Clicking it runs a LoginTask
 * with the two texts. loginAccount performs the channel's login, and handleLoginResult turns the
 * outcome into the activity result. Success returns RESULT_OK with a ShareChannel extra and closes
 * the screen. Failure sets RESULT_CANCELED but keeps the form open for another try.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ThemeManager;

public class ClientLoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Holds the "section_type" extra, or -1 when it is missing. Any value other than 1 gives a
     * null title and a login that always fails.
     */
    int channelType;

    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    /**
     * Both start true, so the login button has no click listener from this code until text is
     * typed into both fields.
     */
    boolean usernameEmpty = true;
    boolean passwordEmpty = true;

    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_activity);

        ScreenLayoutUtil.applyDialogLayout(this);

        Intent intent = this.getIntent();
        if (intent == null) {
            this.finish();
        } else {
            channelType = intent.getIntExtra("section_type", -1);
        }

        titleView = (TextView) this.findViewById(android.R.id.title);
        loginButton = (Button) this.findViewById(R.id.login_button);

        this.findViewById(R.id.login_cancel_button).setOnClickListener(this);

        this.usernameField = (EditText) this.findViewById(R.id.username_field);
        this.passwordField = (EditText) this.findViewById(R.id.password_field);

        // determineChannelName returns null for unknown types, which leaves the title empty.
        titleView.setText(determineChannelName(channelType));

        this.usernameField.setOnFocusChangeListener(this);
        this.passwordField.setOnFocusChangeListener(this);

        this.usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence slug, int start, int before, int count) {
                String fieldString = usernameField.getText().toString().trim();
                // The text is trimmed, so whitespace-only input such as "  " still counts as
                // empty.
                usernameEmpty = "".equals(fieldString);
            }

            @Override
            public final void beforeTextChanged(CharSequence slug, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged, so both flags are current here.
                // Re-setting the same listener on every edit is harmless.
                if (!passwordEmpty && !usernameEmpty) {
                    loginButton.setClickable(true);
                    loginButton.setOnClickListener(ClientLoginActivity.this);
                } else {
                    loginButton.setClickable(false);
                }
            }
        });
        this.passwordField.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                String fieldString = passwordField.getText().toString().trim();
                passwordEmpty = "".equals(fieldString);
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void afterTextChanged(Editable s) {
                if (!passwordEmpty && !usernameEmpty) {
                    loginButton.setClickable(true);
                    loginButton.setOnClickListener(ClientLoginActivity.this);
                } else {
                    loginButton.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_cancel_button:
                this.finish();
                break;
            case R.id.login_button:
                final LoginTask loginTask = new LoginTask(this);
                // The untrimmed texts are sent, so " user " reaches the login with its spaces.
                loginTask.execute(usernameField.getText().toString(), passwordField.getText().toString());
                break;
        }
    }

    private String determineChannelName(int type) {
        String result = null;
        switch (type) {
            // type 1 is Instapaper
            case 1:
                result = "登录Instapaper";
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public final void onThemeChanged() {
        // BaseActivity.onResume calls this when the theme name changes, restyling the title bar,
        // buttons, fields and logo.
        super.onThemeChanged();

        final ThemeManager themeManager = this.themeManager;
        themeManager.setBackground(this, R.id.action_bar_container, R.drawable.title_txt_back);
        themeManager.setBackground(this, R.id.login_cancel_button, R.drawable.menu_back_btn_menu);
        themeManager.setTextColor(this, R.id.username_field, R.color.hint_color);
        themeManager.setTextColor(this, R.id.password_field, R.color.hint_color);
        themeManager.setBackground(this, R.id.logo_img, R.drawable.lfsg_instapaper_img);
        themeManager.setBackground(this, R.id.login_button, R.drawable.component_btn);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field's label view switches between the focused and normal top backgrounds as focus
        // enters or leaves.
        switch (v.getId()) {
            case R.id.username_field:
                if (hasFocus) {
                    findViewById(R.id.username_text_view).setBackgroundResource(
                            R.drawable.login_instapaper_item_focused_top);
                } else {
                    findViewById(R.id.username_text_view).setBackgroundResource(R.drawable.login_instapaper_item_top);
                }
                break;
            case R.id.password_field:
                if (hasFocus) {
                    findViewById(R.id.password_text_view).setBackgroundResource(
                            R.drawable.login_instapaper_item_focused_top);
                } else {
                    findViewById(R.id.password_text_view).setBackgroundResource(
                            R.drawable.login_instapaper_item_top);
                }
                break;
        }
    }

    boolean loginAccount(String username, String password) throws ApiException2 {
        boolean success = false;
        // Only type 1 contacts a service; every other type returns false without a call. Errors
        // surface as ApiException2 from SectionAuthUtils.
        switch (channelType) {
            case 1:
                success = SectionAuthUtils.loginInstapaper(username, password);
                break;
            default:
                break;
        }
        return success;
    }

    void handleLoginResult(boolean success) {
        if (success) {
            Intent intent = new Intent();
            ShareChannel channel = new ShareChannel();
            // The channel's shareType is set only for type 1, so any other type is returned with
            // its default value.
            switch (channelType) {
                case 1:
                    channel.shareType = ShareChannel.ShareType.INSTAPAPER;
                    break;
                default:
                    break;
            }
            intent.putExtra("ShareChannel", channel);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The screen is not finished here, so the canceled result is only delivered if the
            // user later leaves; until then they can retry.
            setResult(RESULT_CANCELED);
        }
    }
}
