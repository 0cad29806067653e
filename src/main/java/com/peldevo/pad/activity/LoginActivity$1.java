/*
 * Watches the account field and gates the login button. Each edit first recomputes the shared
 * accountEmpty flag. afterTextChanged then runs later in the same edit, and only when neither flag
 * is set does it make the button clickable and attach the activity as its click handler.
 */
package com.peldevo.pad.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginActivity$1 implements TextWatcher
{
    final LoginActivity activity;

    LoginActivity$1(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Trimmed, so an account of only spaces still counts as empty.
        activity.accountEmpty = "".equals(activity.accountEdit.getText().toString().trim());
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
