/*
 * Lets Enter submit the form. On release (action 1) of key code 66 in the password field it clicks
 * the login button if clickable. It returns false so the field still handles the key.
 */
package com.peldevo.pad.activity;

import android.view.KeyEvent;
import android.view.View;

final class LoginActivity$3 implements View.OnKeyListener
{
    final LoginActivity activity;

    LoginActivity$3(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        if (i == 66 && keyevent.getAction() == 1 && activity.loginButton.isClickable())
            activity.loginButton.performClick();
        return false;
    }
}
