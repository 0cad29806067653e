package com.peldevo.pad.activity;

import android.os.AsyncTask;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.util.HttpRequest;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the address in "video_url" into one the player can open: an address of a video file is
 * played as it is; otherwise it is taken for a page, fetched, and the video it embeds (a video or
 * source tag, or its og:video meta) is played. A page with no video, or one that can't be fetched,
 * shows the unsupported message.
 */
final class VideoUrlResolveTask extends AsyncTask<String, Void, String> {

	private static final Pattern MEDIA_FILE = Pattern.compile("(?i)^[^?#]+\\.(mp4|3gp|m4v|webm|mkv|m3u8)([?#].*)?$");
	private static final Pattern VIDEO_TAG = Pattern.compile("(?is)<(?:video|source)\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']");
	private static final Pattern OG_VIDEO = Pattern.compile("(?is)<meta\\b[^>]*?property\\s*=\\s*[\"']og:video(?::url)?[\"'][^>]*?content\\s*=\\s*[\"']([^\"']+)[\"']");

	final XGVideoShowActivity activity;

	VideoUrlResolveTask(XGVideoShowActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		if (url == null) {
			return null;
		}
		if (MEDIA_FILE.matcher(url).matches()) {
			return url;
		}
		HttpRequest request = new HttpRequest();
		try {
			String page = request.get(url);
			if (page == null || request.statusCode >= 400) {
				return null;
			}
			Matcher m = VIDEO_TAG.matcher(page);
			if (!m.find()) {
				m = OG_VIDEO.matcher(page);
				if (!m.find()) {
					return null;
				}
			}
			// a relative source is taken against the page's address
			return java.net.URI.create(url).resolve(m.group(1).replace("&amp;", "&")).toString();
		} catch (IOException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} finally {
			request.disconnect();
		}
	}

	@Override
	protected void onPreExecute() {
		activity.showMessage(R.string.video_is_loading);
	}

	@Override
	protected void onPostExecute(String videoUrl) {
		if (videoUrl != null) {
			activity.playVideo(videoUrl);
		} else {
			activity.showMessage(R.string.video_unsupport);
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
