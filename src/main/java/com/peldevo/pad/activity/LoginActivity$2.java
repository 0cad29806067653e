/*
 * Mirrors the account watcher for the password field. Each edit updates passwordEmpty, then
 * enables the button only if the account flag, kept by the other watcher, is false too.
 */
package com.peldevo.pad.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginActivity$2 implements TextWatcher
{
    final LoginActivity activity;

    LoginActivity$2(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Whitespace-only passwords count as empty, matching the trimmed value read when login is
        // tapped.
        activity.passwordEmpty = "".equals(activity.passwordEdit.getText().toString().trim());
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void afterTextChanged(Editable editable)
    {
        if (activity.passwordEmpty || activity.accountEmpty)
        {
            activity.loginButton.setClickable(false);
            return;
        } else
        {
            activity.loginButton.setClickable(true);
            activity.loginButton.setOnClickListener(activity);
            return;
        }
    }
}
