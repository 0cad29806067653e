/*
 * Async task that styles the comment button on an AsusDetailActivity as a count badge. The
 * background step returns a fixed 0. onPostExecute treats null as 0. Zero restores the plain
 * comment background through the theme manager. Any other count is written as text, capped at
 * "999", with a badge background and text color chosen by night mode.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;

import com.peldevo.pad.R;

final class UnreadBadgeTask extends AsyncTask {

    @Override
    protected final Object doInBackground(final Object params[]) {
        // The 0 is autoboxed to an Integer, which the cast in onPostExecute depends on.
        return 0;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // This cast holds only while doInBackground returns an Integer or null.
        Integer integer = (Integer) result;
        int count = 0;
        if (integer != null) {
            count = integer;
        }
        if (count == 0) {
            // A zero count shows no text, and the background goes through the theme manager so it
            // follows the current theme.
            activity.commentButton.setText("");
            activity.getThemeManager().setViewBackground(activity.commentButton, R.drawable.comment_button);
        } else {
            activity.commentButton.setText("");
            // Counts above 999 show as "999", so 1500 shows "999" while 42 shows "42".
            if (count > 999)
                activity.commentButton.setText("999");
            else
                activity.commentButton.setText((new StringBuilder()).append(count).toString());
            // Here the badge drawable and color are set directly instead of through the theme
            // manager, picked by the current night-mode flag.
            if (activity.getThemeManager().isNightMode()) {
                activity.commentButton.setBackgroundResource(R.drawable.comment_num_show);
                activity.commentButton.setTextColor(activity.getResources().getColor(R.color.detail_comment_num_text_color));
            } else {
                activity.commentButton.setBackgroundResource(R.drawable.night_comment_num_show);
                activity.commentButton.setTextColor(activity.getResources().getColor(R.color.night_detail_comment_num_text_color));
            }
        }
    }

    final AsusDetailActivity activity;

    UnreadBadgeTask(final AsusDetailActivity activity) {
        super();
        this.activity = activity;
    }
}
