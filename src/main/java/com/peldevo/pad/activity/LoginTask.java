/*
 * Runs a username and password login off the UI thread for ClientLoginActivity. execute must
 * receive the username and password as its first two parameters. activity.loginAccount does the
 * work, and an ApiException2 is kept in error. onPostExecute dismisses the progress dialog, shows
 * the exception message or a generic failure toast, and reports the result to the activity.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;

import com.peldevo.pad.base.ApiException2;

/**
 * do login
 * 
 */
public final class LoginTask extends AsyncTask {
    private ApiException2 error = null;

    private Dialog progressDialog = null;

    final ClientLoginActivity activity;

    public LoginTask(ClientLoginActivity activity) {
        this.activity = activity;
    }

    protected final void onPreExecute() {
        progressDialog = activity.showProgressDialog("登录中...", new OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
            }

        });
    }

    protected final Object doInBackground(Object[] params) {
        // Extra parameters are ignored; fewer than two throw an ArrayIndexOutOfBoundsException on
        // the worker thread.
        return login((String) params[0], (String) params[1]);
    }

    /**
     * handleLoginResult always runs, with false after an error or a rejected login.
     */
    protected final void onPostExecute(Object result) {
        Boolean loginSuccess = (Boolean) result;
        activity.dismissDialog(progressDialog);

        if (error != null) {
            activity.showToastText(error.getMessage());
        } else if (!loginSuccess) {
            activity.showToastText("登录失败，请重试！");
        }
        activity.handleLoginResult(loginSuccess);
    }

    private Boolean login(String... params) {
        boolean isloginSuccess = false;
        String username = params[0];
        String password = params[1];

        try {
            isloginSuccess = activity.loginAccount(username, password);
        } catch (ApiException2 e) {
            error = e;
        }

        return isloginSuccess;

    }

}
