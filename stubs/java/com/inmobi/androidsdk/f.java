// Stand-in for the InMobi 3.x SDK: ad request; field d is the test-mode flag.
package com.inmobi.androidsdk;

public class f {
	public boolean d;
}
