package com.peldevo.pad.model;

import java.util.ArrayList;

/**
 * Result of a section list sync: the merged list and the server's list version.
 */
public class SyncResult {

	private ArrayList<Section> sectionList;
	private String sectionListVersion;

	public ArrayList<Section> getSectionList() {
		return sectionList;
	}

	public void setSectionList(ArrayList<Section> sectionList) {
		this.sectionList = sectionList;
	}

	public String getSectionListVersion() {
		return sectionListVersion;
	}

	public void setSectionListVersion(String sectionListVersion) {
		this.sectionListVersion = sectionListVersion;
	}
}
