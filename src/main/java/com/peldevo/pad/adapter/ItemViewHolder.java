/*
 * Holds the views of one ItemAdapter row, looked up once at inflation and stored as the row's tag,
 * together with a reference to the owning adapter.
 */
package com.peldevo.pad.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ItemViewHolder {
	public TextView timeView;
	public TextView actionView;
	public TextView titleView;
	public ImageView thumbView;
	public RelativeLayout container;
	
	final ItemAdapter adapter;
	public ItemViewHolder(ItemAdapter adapter){
		this.adapter = adapter;
	}
}
