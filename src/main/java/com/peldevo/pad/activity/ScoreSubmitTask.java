/*
 * Sends the dialog's score and comment to the rating endpoint as one GET request. When the JSON
 * reply's result field is the string "true", it notifies the preview activity's handler with a
 * message whose what is 1. Errors are only logged, so a failure gives the user no feedback.
 */
package com.peldevo.pad.activity;

import android.os.Message;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.Logger;
import com.peldevo.pad.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

final class ScoreSubmitTask extends BackgroundTask {
    final RatingDialog dialog;

    ScoreSubmitTask(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void doTask() {
        // The trimmed text is stored back on the dialog and then URL-encoded for the query; the
        // other parameters are appended without encoding.
        dialog.comment = dialog.commentEdit.getText().toString().trim();
        String url = "http://api.reader.example/i/section/addscore.json?key="
                + "YOUR_API_KEY"
                + "&sectionid=" + dialog.activity.subscription.getSectionId()
                + "&sectiontype=" + dialog.activity.subscription.getSectionType().value
                + "&xianguoaccount=" + UserSession.getUserId()
                + "&score=" + dialog.starScore
                + "&comment=" + JsonUtil.urlEncode(dialog.comment);
        try {
            String response = HttpUtil.httpGet(url);
            JSONObject jsonObj = new JSONObject(response);
            String jsonResult = JsonUtil.getString(jsonObj, "result");
            // Any other result value sends no message.
            if ("true".equals(jsonResult)) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jsonResult;
                dialog.activity.handler.sendMessage(msg);
            }
        } catch (ApiException2 e) {
            Logger.error("Update RecommendCenterList Error!", e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
