package com.peldevo.pad.activity;

import android.os.Bundle;

import com.peldevo.pad.data.SectionFactory;
import com.peldevo.pad.model.FavTag;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;

import java.util.ArrayList;

/**
 * Holds the cloud favorite section and an initially empty item list. Subclasses show the loaded
 * tags through onTagsLoaded.
 */
public abstract class FavTagActivity extends BaseActivity {
	Section section;
	SectionData sectionData = new SectionData();
	ItemLoadTask loadTask = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        section = SectionFactory.getCloudFavoriteSection();
        sectionData.setSectionId(section.getId());
        sectionData.setSectionType(section.getSectionType());
        sectionData.setItems(new ArrayList());
    }
    
    protected abstract void onTagsLoaded(ArrayList<FavTag> tags);
}
