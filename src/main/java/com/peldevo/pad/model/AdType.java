/*
 * Enumerates the banner ad sources, each with the lower-case name used in the server config and a
 * numeric code; BLEND marks a mix of sources.
 */
package com.peldevo.pad.model;

public enum AdType {
	NULL("null", -1), LIMEI("limei", 1), ADMOB("admob", 2), INMOBI("inmobi", 3), DUOMENG(
			"duomeng", 4), PELDEVO("xgself", 5), APPCHINA("appchina", 6), BLEND(
			"blend", 99);

	private final String name;
	public final int value;

	private AdType(String name, int value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Returns the config name rather than the constant name, so PELDEVO prints as "xgself".
	 */
	public final String toString() {
		return name;
	}

	public final String getName() {
		return name;
	}

	public final int getValue() {
		return value;
	}
	
	/**
	 * Exact, case-sensitive match; "xgself" gives PELDEVO, and null, empty or unknown names give
	 * NULL.
	 */
	public static AdType parseAdTypeByName(String adName) {
		if (adName == null || adName.equals("")) {
			return NULL;
		}
		if (adName.equals("limei")) {
			return LIMEI;
		} else if (adName.equals("admob")) {
			return ADMOB;
		} else if (adName.equals("inmobi")) {
			return INMOBI;
		} else if (adName.equals("duomeng")) {
			return DUOMENG;
		} else if (adName.equals("xgself")) {
			return PELDEVO;
		} else if (adName.equals("blend")) {
			return BLEND;
		} else if (adName.equals("appchina")) {
			return APPCHINA;
		} else {
			return NULL;
		}
	}
}
