/*
 * Background task that writes one SectionData to CacheStorage under its section id, skipping null
 * data, a null section type, and Weibo or Weibo-defined section types.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;

final class SaveSectionDataTask extends BackgroundTask {

	private final SectionData data;

	SaveSectionDataTask(SectionData data){
		this.data = data;
	}

	@Override
	public final void doTask() {
		if (data != null) {
			String sectionId = data.getSectionId();
			SectionType type = data.getSectionType();
			if (type != null) {
				if (!type.isWeibo() && !type.isWeiboDefined())
					CacheStorage.saveSectionData(sectionId, data);
			}
		}
	}

}
