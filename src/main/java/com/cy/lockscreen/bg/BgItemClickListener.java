/*
 * When a tapped grid background differs from the saved one, saves its name, hides the custom mark,
 * redraws the grid's marks and has the activity reload the wallpaper; tapping the current one does
 * nothing.
 */
package com.cy.lockscreen.bg;

import android.view.View;
import android.widget.AdapterView;

import com.cy.lockscreen.util.LockSettings;
import com.cy.lockscreen.util.ViewUtils;

class BgItemClickListener implements AdapterView.OnItemClickListener{
	final BgSelectActivity activity;
	BgItemClickListener(final BgSelectActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!LockSettings.getBackgroundPath().equals(activity.bgNames.get(position))){
			activity.customSelectedView.setVisibility(View.GONE);
			ViewUtils.saveBgPath(activity, (String) activity.bgNames.get(position));
			activity.adapter.notifyDataSetChanged();
			activity.reloadWallpaper();
		}
	}
}
