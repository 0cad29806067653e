/*
 * Loads one page of comments for an item on a worker thread and merges it into the CommentActivity
 * list. onPreExecute takes the next-page index from the last comment already shown, and
 * doInBackground passes it to CommentApi.getComments. onPostExecute then appends to the adapter or
 * creates the first one, and sets the footer by whether more pages remain. The task reads and
 * replaces the activity's fields directly, so it needs that activity's views to still exist.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.CommentAdapter;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.CommentApi;
import com.peldevo.pad.model.Comment;
import com.peldevo.pad.model.Item;

import java.util.ArrayList;

final class CommentLoadTask extends AsyncTask {
    private ApiException2 error = null;

    private Item item = null;

    /**
     * An empty string asks for the first page; onPreExecute replaces it when comments are already
     * listed.
     */
    private String nextIndex = "";

    final CommentActivity activity;

    public CommentLoadTask(CommentActivity activity, Item item) {
        this.activity = activity;
        this.item = item;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if ((activity.commentAdapter != null) && (activity.commentAdapter.getCount() > 0)) {
            Comment last = (Comment) activity.commentAdapter.getItem(activity.commentAdapter.getCount() - 1);
            // Each comment carries the index of the page after it, so the last row tells the
            // server where to continue.
            nextIndex = last.getNextIndex();
        }
    }

    protected final Object doInBackground(Object[] params) {
        return loadComments();
    }

    /**
     * On error the list is left as it is; the footer progress is hidden and the footer can be
     * tapped again or, with no comments yet, the empty view shows the error instead of its spinner.
     */
    protected final void onPostExecute(Object result) {
        @SuppressWarnings("unchecked")
        ArrayList<Comment> comments = (ArrayList<Comment>) result;
        // The spinner is hidden on every outcome; the more-pages branch below switches it to
        // INVISIBLE so it keeps its space.
        activity.footerProgress.setVisibility(View.GONE);
        if (error != null) {
            if ((activity.commentAdapter == null) || (activity.commentAdapter.getCount() == 0)) {
                View empty = activity.commentList.getEmptyView();
                TextView emptyText = (TextView) empty.findViewById(R.id.no_result);
                emptyText.setText(error.getMessage());
                empty.findViewById(R.id.empty_loading).setVisibility(View.GONE);
            } else {
                activity.footerText.setText(R.string.more_comment);
                activity.footerView.setEnabled(true);
            }
        } else {
            if ((comments != null) && (comments.size() > 0)) {

                // Rows already present are extended; an absent or empty adapter is replaced by a
                // new one built from this page alone.
                if ((activity.commentAdapter != null) && (activity.commentAdapter.getCount() > 0)) {
                    activity.commentAdapter.addComments(comments);
                } else {
                    activity.commentAdapter = new CommentAdapter(activity.item, activity, comments);
                    activity.commentList.setAdapter(activity.commentAdapter);
                }

                // An empty next index on the newest comment marks the final page: the footer is
                // blanked, disabled and loses its divider, so no further load can be started from
                // it.
                if ("".equals(comments.get(comments.size() - 1).getNextIndex())) {
                    activity.footerText.setText("");
                    activity.footerView.setEnabled(false);
                    activity.commentList.setFooterDividersEnabled(false);
                } else {
                    activity.footerView.setEnabled(true);
                    activity.footerText.setText(R.string.more_comment);
                    activity.footerProgress.setVisibility(View.INVISIBLE);
                }
            } else {
                // An empty page with rows already shown means the end was reached; with nothing
                // shown, the empty view swaps its spinner for a fixed no-comments message.
                if ((activity.commentAdapter != null) && (activity.commentAdapter.getCount() > 0)) {
                    if (activity.commentAdapter.getCount() > 0) {
                        activity.footerText.setText("");
                        activity.showToast(R.string.no_more_comment);
                        activity.footerView.setEnabled(false);
                    }
                } else {
                    View empty = activity.commentList.getEmptyView();
                    TextView emptyText = (TextView) empty.findViewById(R.id.no_result);
                    emptyText.setText("暂无评论");
                    View loading = empty.findViewById(R.id.empty_loading);
                    loading.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs on the worker thread; on ApiException2 it returns null and leaves the exception in
     * error for onPostExecute to report.
     */
    private ArrayList loadComments() {
        ArrayList comments = null;

        try {
            comments = CommentApi.getComments(this.item, nextIndex);
        } catch (ApiException2 e) {
            error = e;
        }

        return comments;
    }

}
