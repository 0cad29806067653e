// Stand-in for the legacy Google AdMob SDK: banner size (a = the 320x50 banner, named as the app calls it).
package com.google.ads;

public final class AdSize {
	public static final AdSize a = new AdSize(320, 50);

	public final int width;
	public final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
