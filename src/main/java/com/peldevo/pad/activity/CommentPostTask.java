/*
 * Posts the text of the activity's input field as a comment and, on success, shows it in the list
 * without reloading. The text is read during doInBackground and kept in content. onPostExecute
 * uses it to build a local Comment stamped with the section's avatar, screen name and the current
 * time. A progress dialog covers the request, and an exception or a false result becomes a toast
 * instead.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.CommentAdapter;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.CommentApi;
import com.peldevo.pad.model.Comment;

import java.util.ArrayList;

final class CommentPostTask extends AsyncTask {

    private ApiException2 error = null;

    private Dialog progressDialog = null;

    /**
     * Filled in only after a successful post, then handed to the adapter as the newest row.
     */
    private Comment comment = new Comment();

    private String content;

    private EditText input;

    final CommentActivity activity;

    CommentPostTask(CommentActivity activity) {
        this.activity = activity;
        input = (EditText) activity.findViewById(R.id.inputText);
    }

    protected final void onPreExecute() {
        progressDialog = activity.showProgressDialog(null, new OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
            }

        });
    }

    protected final Object doInBackground(Object[] params) {
        return postComment();
    }

    protected final void onPostExecute(Object result) {
        // postComment always returns a Boolean, false after an exception, so this unboxing never
        // sees null.
        boolean postSuccess = (Boolean) result;
        activity.dismissDialog(progressDialog);

        if (error != null) {
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
            error = null;
        } else if (!postSuccess) {
            // No failure toast when the input was empty, so posting blank text fails silently.
            if ((!postSuccess) && (content != null) && !content.equals("")) {
                Toast.makeText(activity, "评论失败,或许是由于用户设置，您无法进行评论。", Toast.LENGTH_SHORT).show();
            }
        } else {

            comment.setContent(content);
            comment.setAuthorAvatarPath(activity.section.getAvatar());
            comment.setAuthorName(activity.section.getScreenName());
            comment.setCreateTime();

            // The first comment on an item creates and attaches the adapter; later ones are added
            // to it.
            if (activity.commentAdapter == null) {
                ArrayList<Comment> comments = new ArrayList<Comment>();
                comments.add(comment);
                activity.commentAdapter = new CommentAdapter(activity.item, activity, comments);
                activity.commentList.setAdapter(activity.commentAdapter);
            } else {
                activity.commentAdapter.addComment(comment);
            }
            // The input is cleared only on success, so text from a failed post stays for another
            // try.
            input.setText("");
        }
    }

    private Boolean postComment() {
        boolean isPostSuccess = false;

        content = input.getText().toString();

        try {
            // Without a section no request is sent and the result stays false.
            if (activity.section != null) {
                isPostSuccess = CommentApi.submitComment(activity.section.getId(), activity.section.getSectionType()
                        .getValue(), activity.item, content);
            }
        } catch (ApiException2 e) {
            error = e;
        }

        return isPostSuccess;
    }
}
