package com.peldevo.pad.activity;

import android.os.AsyncTask;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the amount typed in RewardActivity to its section. On success the balance the server
 * answers is shown and saved, and the screen closes; otherwise the server's or the network's
 * message is shown and the screen stays.
 */
final class RewardSubmitTask extends AsyncTask {
    final RewardActivity activity;
    private final String amount;
    private String error;

    RewardSubmitTask(RewardActivity activity) {
        this.activity = activity;
        // read on the UI thread, as typed when the reward was confirmed
        this.amount = activity.amountInput.getText().toString().trim();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String url = "http://api.reader.example/i/section/reward.json?key=YOUR_API_KEY"
                + "&xianguoaccount=" + UserSession.getUserId()
                + "&sectionid=" + JsonUtil.urlEncode(activity.sectionId)
                + "&sectiontype=" + activity.sectionType
                + "&coin=" + amount;
        try {
            JSONObject result = new JSONObject(HttpUtil.httpGet(url));
            if (!result.isNull("error")) {
                error = JsonUtil.getString(result, "error");
                return null;
            }
            if ("true".equals(JsonUtil.getString(result, "result"))) {
                return Long.valueOf(JsonUtil.getString(result, "coin"));
            }
        } catch (ApiException2 e) {
            error = e.getMessage();
        } catch (JSONException e) {
            error = null;
        } catch (NumberFormatException e) {
            error = null;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (result == null) {
            if (error != null) {
                IntentLauncher.showToastText(error, activity);
            } else {
                IntentLauncher.showToastResource(R.string.reward_failed, activity);
            }
            return;
        }
        activity.balance = (Long) result;
        activity.balanceText.setText(String.valueOf(activity.balance));
        ConfigPrefs.putString("peldevo_coin", String.valueOf(activity.balance), activity);
        IntentLauncher.showToastResource(R.string.reward_succeeded, activity);
        activity.onBackPressed();
    }
}
