// Stand-in for the InMobi 3.x SDK: request error code.
package com.inmobi.androidsdk;

public enum h {
	NO_FILL
}
