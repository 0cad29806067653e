/*
 * Background task that persists the manager's section list, read as a fresh copy through
 * getSections when doTask runs.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.base.CacheStorage;

final class SaveSectionsTask extends BackgroundTask {

	final SectionManager outer;
	
	SaveSectionsTask(SectionManager outer){
		this.outer = outer;
	}

	@Override
	public final void doTask() {
		CacheStorage.saveSections(outer.getSections(), outer.context);
	}

}
