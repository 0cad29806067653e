/*
 * Loads one page of friends or followers for a FollowListView and writes the outcome into that
 * view's footer, empty view and adapter. The owner's showFriends flag picks the endpoint, and its
 * section and loadedCount pick whose list and which offset. Loader failures are caught in the
 * background and shown only back on the UI thread.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.FollowUserLoader;
import com.peldevo.pad.model.UserInfo;

import java.util.List;

final class FollowListLoadTask extends AsyncTask<Void, Void, List<UserInfo>> {
	private ApiException2 error = null;
	final FollowListView owner;

	FollowListLoadTask(FollowListView owner) {
		this.owner = owner;
	}

	@Override
	protected final List<UserInfo> doInBackground(final Void... params) {
		return loadUsers();
	}

	private List<UserInfo> loadUsers() {
		List<UserInfo> followUsers = null;
		try {
			if(this.owner.showFriends)
			{
				final String FOLLOW_USER_URL = "http://api.newsreader.example/i/friendships/friends.json?key=YOUR_API_KEY";
				followUsers = FollowUserLoader.fetchFollowUsers(FOLLOW_USER_URL, owner.section, this.owner.loadedCount);
			}
			else
			{
				final String FOLLOW_USER_URL = "http://api.newsreader.example/i/friendships/followers.json?key=YOUR_API_KEY";
				followUsers = FollowUserLoader.fetchFollowUsers(FOLLOW_USER_URL, owner.section, this.owner.loadedCount);
			}
			
		} catch (final ApiException2 e) {
			// Kept for onPostExecute, which runs on the UI thread and can show it; followUsers
			// stays null in this case.
			error = e;
		}
		return followUsers;
	}

	@Override
	protected final void onPreExecute() {
		owner.footerText.setText("获取数据");
		owner.footerProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onPostExecute(final List<UserInfo> users) {
		if (error != null) {
			Toast.makeText(owner.activity, error.getMessage(), Toast.LENGTH_LONG).show();
			// With nothing loaded yet the list shows only its empty view, so the message also goes
			// there and the spinner stops.
			if (owner.loadedCount == 0) {
				owner.emptyText.setText(error.getMessage());
				owner.emptyProgress.setVisibility(View.GONE);
			}
			error = null;
			owner.footerText.setText(R.string.click_load_more);
			owner.footerProgress.setVisibility(View.GONE);
			owner.footerView.setEnabled(true);
		} else {
			if (users != null && users.size() > 0) {
				owner.footerText.setText(R.string.click_load_more);
				owner.footerProgress.setVisibility(View.GONE);
				owner.footerView.setEnabled(true);
				owner.adapter.addUsers(users);

				// The offset moves by a fixed 20 per non-empty page, so successive loads send 0,
				// 20, 40.
				owner.loadedCount += 20;
			} else if (owner.loadedCount == 0) {
				owner.emptyText.setText(R.string.no_more_info);
				owner.emptyProgress.setVisibility(View.GONE);
			} else {
				// An empty page after earlier pages means the end, so the footer is hidden and no
				// further load can be started.
				owner.footerView.setVisibility(View.GONE);
			}
		} 
	}
}
