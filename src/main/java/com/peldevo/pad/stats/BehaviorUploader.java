/*
 * Sends one batch of behavior records, already serialized as a JSON array string, to the stay-time
 * endpoint and reports whether the server accepted it.
 */
package com.peldevo.pad.stats;

import android.os.Build;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.util.Base64Encoder;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BehaviorUploader
{
    public static boolean uploadBehavior(String behaviorList)
    {
        Map<String, String> params = new HashMap<String, String>();

        // The account id is added only for a logged-in user, so anonymous batches are sent without
        // that parameter.
        if (UserSession.isLoggedIn())
        {
            params.put("xianguoaccount", UserSession.getUserId());
        }
        params.put("sysversion", Build.VERSION.RELEASE);
        params.put("devicemodel", Build.MANUFACTURER + "-" + Build.MODEL);
        // The list is Base64-encoded from its bytes in the platform default charset.
        params.put("behaviorlist", new String(Base64Encoder.encode(behaviorList.getBytes())));

        String response;

        try
        {
            response = HttpUtil.httpGetWithParams("http://api.reader.example/i/user/staytime.json?key=YOUR_API_KEY", params);
            JSONObject object = new JSONObject(response);
            // Success is the server's boolean "result" field.
            return object.getBoolean("result");
        }
        catch (ApiException2 e)
        {
            // mute
        }
        catch (JSONException e)
        {
            // mute
        }
        // API and JSON errors both end here, so the caller keeps the batch for a later attempt.
        return false;
    }
}
