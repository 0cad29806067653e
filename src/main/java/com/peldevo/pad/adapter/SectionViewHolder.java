/*
 * Holds the title and icon views of a SectionAdapter row; the package-visible constructor ignores
 * its byte argument and calls the private one.
 */
package com.peldevo.pad.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SectionViewHolder {
	public TextView titleView;
	public ImageView iconView;
	
	final SectionAdapter adapter;
	private SectionViewHolder(SectionAdapter adapter){
		this.adapter = adapter;
	}

	SectionViewHolder(SectionAdapter adapter, byte ignored){
		this(adapter);
	}
}
