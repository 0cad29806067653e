/*
 * Fetches the signed-in account's coin balance on a background thread, then shows it and saves it
 * under "peldevo_coin" on the UI thread. doInBackground returns the balance as a Long, or null
 * with error holding the reason for onPostExecute. A server "error" field, a network failure, bad
 * JSON or a non-numeric coin all give null, and the balance is then left as it was.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the signed-in account's shell (coin) balance for RewardActivity, shows it and keeps it
 * as the saved "peldevo_coin". A failed load leaves the balance at 0 and says why.
 */
final class RewardLoadTask extends AsyncTask {
    final RewardActivity activity;
    private String error;

    RewardLoadTask(RewardActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String url = "http://api.reader.example/i/user/getcoin.json?key=YOUR_API_KEY"
                + "&xianguoaccount=" + UserSession.getUserId();
        try {
            JSONObject result = new JSONObject(HttpUtil.httpGet(url));
            // isNull is true both for a missing key and for a JSON null, so only a real error
            // value counts as a failure.
            if (!result.isNull("error")) {
                error = JsonUtil.getString(result, "error");
                return null;
            }
            // A coin of "120" gives 120; a non-numeric value throws NumberFormatException, caught
            // below.
            return Long.valueOf(JsonUtil.getString(result, "coin"));
        } catch (ApiException2 e) {
            error = e.getMessage();
        } catch (JSONException e) {
            error = e.getMessage();
        } catch (NumberFormatException e) {
            error = e.getMessage();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null result with no message is dropped without a toast.
        if (result == null) {
            if (error != null) {
                IntentLauncher.showToastText(error, activity);
            }
            return;
        }
        // The cast holds because doInBackground returns only a Long or null.
        activity.balance = (Long) result;
        activity.balanceText.setText(String.valueOf(activity.balance));
        ConfigPrefs.putString("peldevo_coin", String.valueOf(activity.balance), activity);
    }
}
