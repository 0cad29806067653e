/*
 * Background task that deletes, rather than saves, one section's cached data, passing its id with
 * every '/' and ':' turned into '$', its type value and the app context.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.model.Section;

final class SaveSectionTask extends BackgroundTask {

	private final Section section;

	SaveSectionTask(Section section){
		this.section = section;
	}

	@Override
	public final void doTask() {
		CacheStorage.deleteSectionData(
				section.getId().replace("/", "$").replace(":", "$"), 
				section.getSectionType().getValue(), 
				App.getInstance());
	}
}
