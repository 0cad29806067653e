// Stand-in for the legacy Google AdMob SDK: ad request; a(String) adds a targeting keyword.
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
	private final Set<String> keywords = new LinkedHashSet<String>();

	public AdRequest a(String keyword) {
		keywords.add(keyword);
		return this;
	}
}
