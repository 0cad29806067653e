package com.peldevo.pad.home;

import android.os.AsyncTask;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;

final class SectionLoadTask extends AsyncTask {
	private SectionData loadedData;
	private SectionLoadCallback callback;
	private Section section;
	final SectionFragment owner;

	@Override
	protected final Object doInBackground(Object... params) {
		return loadSection();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the UI thread and calls exactly one of the two callbacks.
		if ((Boolean) result) {
			callback.onLoadSucceeded(loadedData);
		} else {
			callback.onLoadFailed();
		}
	}

	public SectionLoadTask(SectionFragment f, Section section, SectionLoadCallback callback) {
		super();
		owner = f;
		this.section = section;
		this.callback = callback;
	}

	/**
	 * Succeeds only when data and its item list are both non-null. An ApiException2 is printed and
	 * reported as failure; other exceptions are not caught.
	 */
	private Boolean loadSection() {
		Boolean result = false;
		try {
			SectionData data = SectionDataLoader.loadSectionData(section);
			if (data != null && data.getItems() != null) {
				loadedData = data;
				result = true;
			}
		} catch (ApiException2 e) {
			e.printStackTrace();
		}
		return result;
	}
}
