package com.peldevo.pad.activity;

import android.os.AsyncTask;
import android.view.View;

final class UnreadBadgeTask extends AsyncTask {

    @Override
    protected final Object doInBackground(final Object params[]) {
        return 0;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        Integer integer = (Integer) result;
        int i = 0;
        if (integer != null) {
            i = integer;
        }
        if (i == 0) {
            activity.commentButton.setText("");
            activity.getThemeManager().setViewBackground((View) activity.commentButton, 2130837655);
        } else {
            activity.commentButton.setText("");
            if (i > 999)
                activity.commentButton.setText("999");
            else
                activity.commentButton.setText((new StringBuilder()).append(i).toString());
            if (activity.getThemeManager().isNightMode()) {
                activity.commentButton.setBackgroundResource(2130837658);
                activity.commentButton.setTextColor(activity.getResources().getColor(2131296424));
            } else {
                activity.commentButton.setBackgroundResource(2130838055);
                activity.commentButton.setTextColor(activity.getResources().getColor(2131296427));
            }
        }
    }

    final AsusDetailActivity activity;

    UnreadBadgeTask(final AsusDetailActivity activity) {
        super();
        this.activity = activity;
    }
}
