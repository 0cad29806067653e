/*
 * Implements the Domob interface e. Methods a and b do nothing, and c returns the activity given
 * at construction as the Context.
 */
package com.peldevo.pad.ad;

import android.app.Activity;
import android.content.Context;

import cn.domob.android.ads.e;

public final class DomobContextListener implements e {
    private final Activity activity;

	public DomobContextListener(Activity activity) {
        this.activity = activity;
    }

	@Override
	public final void a() {
	}

	@Override
	public final void b() {
	}

	@Override
	public final Context c() {
		return activity;
		
	}

	
}
