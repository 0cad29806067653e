/*
 * Callback that takes a selected position; TabsAdapter calls it only when page 2 becomes selected.
 */
package com.peldevo.pad.sectioncenter;

public interface SectionSelectionListener {
	public void onSelected(int selectedItem);
}
