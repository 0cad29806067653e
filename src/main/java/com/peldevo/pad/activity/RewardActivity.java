/*
 * Lets a logged-in user give an amount to a section identified by the sectionId and sectionType
 * extras. onCreate closes the screen at once if either extra is missing or the user is not logged
 * in; otherwise it pre-fills 3 and starts a RewardLoadTask with this activity. The submit button
 * checks the typed amount against balance before it starts a RewardSubmitTask, and amounts of 20
 * or more first need a confirmation dialog.
 */
package com.peldevo.pad.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

public class RewardActivity extends BaseActivity implements View.OnClickListener {
    String sectionId;
    int sectionType;
    /**
     * Starts at 0, so until something raises it every positive amount fails the amount > balance
     * check on submit.
     */
    long balance = 0;
    EditText amountInput;
    TextView balanceText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward);
        ScreenLayoutUtil.setRightDialogLayout(this);

        final Intent intent = getIntent();
        sectionId = intent.getStringExtra("sectionId");
        // -1 is the missing-extra sentinel, checked just below.
        sectionType = intent.getIntExtra("sectionType", -1);
        if (sectionId == null || sectionType == -1 || !UserSession.isLoggedIn()) {
            finish();
            return;
        }

        findViewById(R.id.s_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.s_title)).setText(R.string.rewards_title);

        amountInput = (EditText) findViewById(R.id.reward_amount_input);
        balanceText = (TextView) findViewById(R.id.reward_balance_text);
        findViewById(R.id.reward_submit_btn).setOnClickListener(this);
        findViewById(R.id.reward_help_text).setOnClickListener(this);

        // Default amount shown in the input before any typing.
        amountInput.setText("3");

        final RewardLoadTask rewardLoadTask = new RewardLoadTask(this);
        rewardLoadTask.execute();
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        final ThemeManager theme = themeManager;
        theme.setBackgroundById(this, R.id.main, R.drawable.a_base_mask);
        theme.setBackgroundById(this, R.id.reward_amount_input, R.drawable.search_edittext_selector);
        theme.setBackgroundById(this, R.id.reward_submit_btn, R.drawable.readtarget_button);
        theme.setTextColorById(this, R.id.reward_amount_title, R.color.a_more_feed_item_text);
        theme.setTextColorById(this, R.id.reward_balance_title, R.color.a_more_feed_item_text);
        theme.setTextColorById(this, R.id.reward_help_text, R.color.a_more_layout_text);
        theme.setTextColorById(this, R.id.reward_amount_input, R.color.a_act_searcher_hint_text);
        theme.setTextColorById(this, R.id.reward_submit_btn, R.color.a_act_new_head_text_b);
        // The hint color is set through getColorRes and resolved with getResources, since the
        // by-id setters above do not cover hint text.
        amountInput.setHintTextColor(getResources().getColor(theme.getColorRes(R.color.a_non_allowed_text)));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.mobile_slide_in_right, R.anim.mobile_slide_out_left);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.s_back:
                onBackPressed();
                break;
            case R.id.reward_help_text:
                IntentLauncher.openLink("http://3g.example/levelrules", "示例用户积分介绍", this);
                break;
            case R.id.reward_submit_btn:
                final String amountStr = amountInput.getText().toString();
                // isDigitsOnly rejects signs, spaces and decimal points, so only unsigned digit
                // strings reach parseLong and a negative value can never be parsed.
                if (TextUtils.isEmpty(amountStr) || !TextUtils.isDigitsOnly(amountStr)) {
                    IntentLauncher.showToastResource(R.string.reward_invalid_amount, this);
                } else {
                    try {
                        // Digit strings too large for a long, such as 9223372036854775808, make
                        // parseLong throw; the catch below reports them as too large.
                        final long amount = Long.parseLong(amountStr);
                        // Only all-zero inputs such as "0" or "000" can get here, because the
                        // digits-only check already rules out negatives.
                        if (amount <= 0) {
                            IntentLauncher.showToastText("请输入大于零的数值", this);
                        } else if (amount > balance) {
                            IntentLauncher.showToastResource(R.string.reward_amount_exceed, this);
                        } else {
                            // Amounts of 20 and up need one more tap: the task starts from the
                            // dialog's positive button, and cancel only closes the dialog.
                            if (amount >= 20) {
                                new AlertDialog.Builder(this).setMessage("确定打赏：" + amount + " 个贝壳？")
                                        .setPositiveButton(R.string.rewards_title, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                final RewardSubmitTask task = new RewardSubmitTask(RewardActivity.this);
                                                task.execute();
                                            }
                                        }).setNegativeButton(R.string.common_cancel, null).show();
                            } else {
                                final RewardSubmitTask task = new RewardSubmitTask(this);
                                task.execute();
                            }
                        }
                    } catch (final Exception e) {
                        IntentLauncher.showToastText("输入数值过大", this);
                    }
                }
        }
    }
}
