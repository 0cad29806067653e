/*
 * Shows a full-height dialog for scoring a subscription in SubscriptionPreviewActivity. onCreate
 * builds the themed layout, and RatingTouchListener writes starScore as the user touches the star
 * image. The submit button hands the dialog to ScoreSubmitTask, which reads commentEdit and
 * starScore and stores the trimmed text in comment. Cancel and submit both close the dialog the
 * same way the back key does.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.util.BitmapUtil;

public final class RatingDialog extends Dialog implements View.OnClickListener {
    EditText commentEdit;

    /**
     * Filled by ScoreSubmitTask from commentEdit just before the request is built, not by this
     * class.
     */
    String comment;

    /**
     * Capped at 5 by RatingTouchListener; it stays 0 if the star image is never touched before
     * submit, and that 0 is what gets sent.
     */
    int starScore;

    final SubscriptionPreviewActivity activity;

    public RatingDialog(SubscriptionPreviewActivity act, Context context) {
        super(context, R.style.FullHeightDialog);
        this.activity = act;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_subscription_rating);
        ImageView line = (ImageView) findViewById(R.id.middle_line);
        line.setImageBitmap(BitmapUtil.createDashedLineBitmap(activity, Color.WHITE));
        TextView subscribeTitleView = (TextView) findViewById(R.id.subscribe_title);
        subscribeTitleView.setText(activity.subscription.getTitle());
        final TextView cancelBtn = (TextView) findViewById(R.id.subscribe_cancel_btn);
        final TextView submitBtn = (TextView) findViewById(R.id.subscribe_submit_btn);
        activity.themeHelper.applyTheme(cancelBtn, R.drawable.widget_button_bg);
        activity.themeHelper.applyTheme(submitBtn, R.drawable.widget_confirm_button_bg);
        cancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        commentEdit = (EditText) findViewById(R.id.subscribe_score_comment);
        activity.themeHelper.applyTheme(commentEdit, R.drawable.input_bg_subscribe_score);
        activity.themeHelper.applyTheme(findViewById(R.id.submit_rating_layout),
                R.drawable.widget_popup_window_bg);
        ((ImageView) findViewById(R.id.rating_mark_view))
                .setOnTouchListener(new RatingTouchListener(this));
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.subscribe_cancel_btn:
            onBackPressed();
            break;
        case R.id.subscribe_submit_btn:
            // The task reads starScore and commentEdit from this dialog when it runs; closing the
            // dialog on the next line does not clear those fields.
            new ScoreSubmitTask(this).start();
            onBackPressed();
            break;
        }
    }
}
