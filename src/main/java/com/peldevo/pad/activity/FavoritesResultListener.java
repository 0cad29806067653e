/*
 * Callback through which a favorites load reports whether it added any items.
 */
package com.peldevo.pad.activity;

public interface FavoritesResultListener {
	void onFavoritesLoaded(final boolean success);
}
