/*
 * Pairs a tab's tag with the fragment class behind it; the arguments are always null.
 */
package com.peldevo.pad.sectioncenter;

import android.os.Bundle;

final class TabInfo {

	private final String tag;
	final Class clazz;
	final Bundle args;
	
	TabInfo(String tag, Class clazz) {
		this.tag = tag;
		this.clazz = clazz;
		this.args = null;
	}

}
