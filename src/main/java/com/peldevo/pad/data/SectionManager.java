/*
 * Keeps the app-wide ordered list of sections as a lazily built singleton loaded from CacheStorage
 * with backup. A set of "type-id" keys covers top-level sections and the sub-sections of GROUP
 * sections, and backs containsSection, so it has to be rebuilt or updated whenever membership
 * changes. addSection, moveToTop, removeSection and moveSectionIndex save the list through
 * SaveSectionsTask and set the "section_to_sync" preference. Most methods lock on the instance;
 * indexOfSection, isHotSectionFirst, moveSection, removeSectionOfType and removeSectionById read
 * the list without taking the lock themselves.
 */
package com.peldevo.pad.data;

import android.content.Context;

import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.SectionAuthUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class SectionManager {

	private static SectionManager instance;

	/**
	 * Application context, used by SaveSectionsTask and for preference writes.
	 */
	Context context;
	/**
	 * Raw list of Section objects in display order; addSection puts a hot section at index 0.
	 */
	ArrayList sections;
	/**
	 * Keys from makeKey for every listed section and every GROUP sub-section.
	 */
	private HashSet sectionKeys;
	ThreadPoolExecutor executor;

	private SectionManager(){}

	/**
	 * Lazily builds the instance: it loads the stored list, rebuilds keys, then clears the
	 * updating flag. In that loop the update clause runs after each body, so every fetched section
	 * gets setUpdating(false).
	 */
	public synchronized static SectionManager getInstance() {
		if (instance == null) {
			instance = new SectionManager();
			instance.context = App.getInstance().getApplicationContext();
			if (instance.executor == null)
				instance.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
			instance.sections = CacheStorage.loadSectionsWithBackup(instance.context);
			instance.rebuildSectionKeys();
			ArrayList list = instance.sections;
			Section section;
			for (Iterator iterator = list.iterator(); iterator.hasNext(); section.setUpdating(false))
				section = (Section) iterator.next();

		}
		return instance;
	}

	/**
	 * The next getInstance reloads everything from storage.
	 */
	public synchronized static void resetInstance() {
		if (instance != null)
			instance = null;
	}

    /**
     * Returns a new list so callers can iterate without the lock; the Section objects themselves
     * are shared.
     */
    public final synchronized ArrayList<Section> getSections() {
        ArrayList _sections = null;
        if (sections != null) {
        	_sections = new ArrayList(sections);
        } else {
        	_sections = new ArrayList();
        }
        return _sections;
	}

    public final synchronized ArrayList getVisibleSections() {
        ArrayList _sections = null;
        if (sections != null) {
        	_sections = new ArrayList();
        	for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
        		Section section = (Section) iterator.next();
        		boolean isApps = (section.getSectionType() == SectionType.APPS);
        		boolean isNovel = (section.getSectionType() == SectionType.NOVEL);
        		if(!isApps && !isNovel) {
        			_sections.add(section);
        		}
        	}
        } else {
        	_sections = new ArrayList();
        }
        return _sections;
	}

	public final synchronized boolean isEmpty() {
		return (this.sections == null) || this.sections.isEmpty();
	}

    /**
     * A null list becomes empty; a non-null list is stored by reference. Keys are rebuilt before
     * the save is started.
     */
    public final synchronized void setSections(ArrayList sections) {
    	if (sections == null) {
        	this.sections = new ArrayList();
    	} else {
        	this.sections = sections;
    	}
    	rebuildSectionKeys();
        saveSections();
    }

	public final synchronized void saveSections() {
		new SaveSectionsTask(this).start();
	}

	/**
	 * Builds one section each for Sina, QQ and Renren, using the stored token as id along with the
	 * screen name and avatar. The list is returned, not added to the managed sections.
	 */
	public final synchronized ArrayList getDefaultSections() {
		ArrayList defaultSections = new ArrayList();
		String sinaToken = SectionAuthUtils.getSinaToken();
		Section sinaSection = new Section();
		sinaSection.setId(sinaToken);
		sinaSection.setSectionType(SectionType.SINA);
		sinaSection.setTitle(SectionType.SINA.getName());
		sinaSection.setScreenName(SectionAuthUtils.getSinaScreenName());
		sinaSection.setAvatar(SectionAuthUtils.getSinaAvatar());
		defaultSections.add(sinaSection);

		String tencentToken = SectionAuthUtils.getQqToken();
		Section qqSection = new Section();
		qqSection.setId(tencentToken);
		qqSection.setSectionType(SectionType.QQ);
		qqSection.setTitle(SectionType.QQ.getName());
		qqSection.setScreenName(SectionAuthUtils.getQqScreenName());
		qqSection.setAvatar(SectionAuthUtils.getQqAvatar());
		defaultSections.add(qqSection);

		String renrenToken = SectionAuthUtils.getRenrenToken();
		Section renrenSection = new Section();
		renrenSection.setId(renrenToken);
		renrenSection.setSectionType(SectionType.RENREN);
		renrenSection.setTitle(SectionType.RENREN.getName());
		renrenSection.setScreenName(SectionAuthUtils.getRenrenScreenName());
		renrenSection.setAvatar(SectionAuthUtils.getRenrenAvatar());
		defaultSections.add(renrenSection);

		return defaultSections;
	}

	/**
	 * Matches sections whose type value equals the argument's getOptSectionTypeValue, not its own
	 * value, and returns the first one; null when the list is null or nothing matches.
	 */
	public final synchronized Section getSectionOfType(SectionType sectionType) {
		int optSectionTypeValue = sectionType.getOptSectionTypeValue();
		if (sections == null)
			return null;
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			Section section = (Section) iterator.next();
			if (section.getSectionType().getValue() == optSectionTypeValue)
				return section;
		}
		return null;
	}

	/**
	 * Returns 0 both when nothing matches and when the match is at the head. Matching uses the id
	 * and the raw type value.
	 */
	public final int indexOfSection(String secId, int secType) {
		if (sections.size() > 0) {
			for (int i = 0; i < sections.size(); i++) {
				Section sec = (Section) sections.get(i);
				if (sec.getId().equals(secId) && sec.getSectionType().value == secType)
					return i;
			}
		}
		return 0;
	}

	public final boolean isHotSectionFirst() {
		boolean isHotSectionFirst = false;
		if (sections.size() > 0) {
			Section head = (Section) sections.get(0);
			if (head.getSectionType() == SectionType.HOT_SECTION)
				isHotSectionFirst = true;
		}
		return isHotSectionFirst;
	}

	/**
	 * Compares titles only; a download item with a null title never matches.
	 */
	public static boolean containsTitle(ArrayList downloadItemList, Section section) {
		boolean containsTitle = false;
		for (Iterator itor = downloadItemList.iterator(); itor.hasNext();) {
			com.peldevo.pad.offlinedownload.DownloadItem downloadItem = (com.peldevo.pad.offlinedownload.DownloadItem) itor.next();
			if (downloadItem.section.getTitle() != null && downloadItem.section.getTitle().equals(section.getTitle())) {
				containsTitle = true;
				break;
			}
		}
		return containsTitle;
	}

    /**
     * Copies a SectionGroup into a new Section whose beingsId is also the section id and whose
     * description fills both description fields, then marks it for update and adds it; addSection
     * drops duplicates.
     */
    public final void addGroup(SectionGroup sectionGroup) {
        Section section = new Section();
        section.setId(sectionGroup.getSectionId());
        section.setAvatar(sectionGroup.getAvatar());
        section.setBeingsId(sectionGroup.getSectionId());
        section.setTitle(sectionGroup.getTitle());
        section.setSectionType(sectionGroup.getSectionType());
        section.setTopicImage(sectionGroup.getTopicImage());
        section.setTopicTagIds(sectionGroup.getTopicTagIds());
        section.setTopicTagNames(sectionGroup.getTopicTagNames());
        section.setTopicDescription(sectionGroup.getDescription());
        section.setDescription(sectionGroup.getDescription());
        section.setToUpdate(true);
        addSection(section);
    }

    public final void addSubscription(SubscriptionCenter section) {
    	Section mSection = new Section();
        mSection.setId(section.getSectionId());
        mSection.setAvatar(section.getAvatar());
        mSection.setBeingsId(section.getSectionId());
        mSection.setTitle(section.getTitle());
        mSection.setSectionType(section.getSectionType());
        mSection.setToUpdate(true);
        addSection(mSection);
	}

    /**
     * A section whose type-id key is already present is ignored. A hot section goes to the front
     * and sets the app's hot flag. The key is added directly rather than by rebuilding the set.
     */
    public final synchronized void addSection(Section section) {
		if (containsSection(section.getId(), section.getSectionType())) {
			return;
		}
		if (section.getSectionType() == SectionType.HOT_SECTION) {
			sections.add(0, section);
			App.getInstance().setHasHotSection(true);
		} else {
			sections.add(section);
		}
		sectionKeys.add(keyOf(section));
		saveSections();
		ConfigPrefs.putBoolean("section_to_sync", true, context);
	}

	/**
	 * A hot section heading the list stays at index 0: moving b in [hot, a, b] gives [hot, b, a].
	 * Membership does not change, so the keys are left alone.
	 */
	public final synchronized void moveToTop(Section section) {
		sections.remove(section);
		if (isHotSectionFirst()) {
			sections.add(1, section);
		} else {
			sections.add(0, section);
		}
		saveSections();
		ConfigPrefs.putBoolean("section_to_sync", true, context);
	}

	/**
	 * The insert happens first, so srcIndex must index the enlarged list: moving d in [a, b, c, d]
	 * to 1 gives [a, d, b, c, d], so srcIndex must be 4. It neither saves nor sets the sync flag.
	 */
	public final void moveSection(Section section, int destIndex, int srcIndex) {
		sections.add(destIndex, section);
		sections.remove(srcIndex);
	}

	/**
	 * Removes only the first match; breaking right after removeSection keeps the iterator from
	 * running over the changed list.
	 */
	public final void removeSectionOfType(SectionType sectionType) {
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			Section section = (Section) iterator.next();
			if (section.getSectionType() == sectionType) {
				removeSection(section);
				break;
			}
		}
	}

	public final void removeSectionById(String sectionId) {
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			Section section = (Section) iterator.next();
			if (sectionId != null && sectionId.equals(section.getId())) {
				removeSection(section);
				break;
			}
		}
	}

	/**
	 * Rebuilds the keys and starts deleting the section's cached data. It sets the empty-list
	 * confirm preference when nothing is left and clears the hot flag for a hot section, then
	 * saves and flags sync.
	 */
	public final synchronized void removeSection(Section section) {
		sections.remove(section);
		rebuildSectionKeys();
		SectionDataLoader.cacheSectionAsync(section);
		if (sections == null || sections.isEmpty()) {
			ConfigPrefs.putBoolean(
					"section_list_empty_sync_confirm", true, context);
		}
		if (section.getSectionType() == SectionType.HOT_SECTION) {
			App.getInstance().setHasHotSection(false);
		}
		saveSections();
		ConfigPrefs.putBoolean("section_to_sync", true, context);
	}
	
	/**
	 * Removes first, so newIndex is the final position: moving 0 to 2 in [a, b, c] gives [b, c,
	 * a].
	 */
	public final synchronized void moveSectionIndex(int oldIndex, int newIndex) {
		Section section = (Section)sections.remove(oldIndex);
		sections.add(newIndex, section);
		saveSections();
		ConfigPrefs.putBoolean("section_to_sync", true, context);
	}

	/**
	 * A null id or type returns false instead of building a key.
	 */
	public final synchronized boolean containsSection(String sectionId, SectionType sectionType) {
		return (sectionId != null && sectionType != null) ? sectionKeys.contains(makeKey(sectionId, sectionType)) : false;
	}

	/**
	 * The prefix includes the dash, so value 1 does not match key "12-x". GROUP sub-section keys
	 * count too.
	 */
	public final synchronized boolean hasSectionOfType(SectionType sectionType) {
		int sectionTypeInt = sectionType.value;
		HashSet keys = sectionKeys;
		String key;
		for (Iterator itor = keys.iterator(); itor.hasNext();) {
			key = (String) itor.next();
			if (key.startsWith(sectionTypeInt + "-")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reuses the set and also adds GROUP sub-section keys. It only sets the app's hot flag when a
	 * hot section is found and never clears it.
	 */
	private void rebuildSectionKeys() {
		if (sectionKeys == null) {
			sectionKeys = new HashSet();
		} else {
			sectionKeys.clear();
		}
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			Section section = (Section) iterator.next();
			sectionKeys.add(keyOf(section));
			SectionType type = section.getSectionType();
			if (type == SectionType.HOT_SECTION) {
				App.getInstance().setHasHotSection(true);
			}
			if (type == SectionType.GROUP) {
				ArrayList subSecList = section.getSubSetionList();
				if (subSecList != null) {
					Section subSec;
					for (Iterator iter = subSecList.iterator(); iter.hasNext();) {
						subSec = (Section) iter.next();
						sectionKeys.add(keyOf(subSec));
					}
				}
			}
		}
	}

	private static String keyOf(Section section) {
		return makeKey(section.getId(), section.getSectionType());
	}

	// 分区键格式为 "类型值-分区ID"
	private static String makeKey(String sectionId, SectionType sectionType) {
		// A null type yields the bare id; type value 3 and id "abc" give "3-abc".
		return (sectionType != null) ? sectionType.getValue() + "-" + sectionId : sectionId;
	}

}
