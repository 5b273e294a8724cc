/*
 * Caches one grid cell's thumbnail and selection-mark views for BgSelectAdapter.
 */
package com.cy.lockscreen.bg;

import android.widget.ImageView;

class ViewHolder{
	final BgSelectAdapter adapter;
	ImageView thumbnail;
	ImageView selectedMark;
	ViewHolder(final BgSelectAdapter adapter){
		this.adapter=adapter;
	}
}
