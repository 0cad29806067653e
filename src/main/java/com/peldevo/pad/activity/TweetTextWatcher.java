/*
 * Keeps TweetActivity's remaining-character counter in step with the text by recomputing it on
 * every change.
 */
package com.peldevo.pad.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class TweetTextWatcher implements TextWatcher {
	final TweetActivity activity;
	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		int charLength = TweetActivity.countCharLength(s);
		// The limit is doubled and the sum halved. Example: wordLimit 140 and a count of 21 give
		// (280 − 21) / 2 = 129, since integer division drops the half; text over the limit gives a
		// negative value.
		activity.remainingCount = (activity.wordLimit*2 - charLength) / 2;
		activity.countText.setText(String.valueOf(activity.remainingCount));
	}

	TweetTextWatcher(TweetActivity activity) {
		this.activity = activity;
	}
}
