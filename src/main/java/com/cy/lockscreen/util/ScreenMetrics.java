/*
 * Snapshots display width and height in pixels and the status bar height. refresh fills them at
 * construction and again whenever it is called, and the getters return the last snapshot.
 */
package com.cy.lockscreen.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenMetrics {
	private int width;
	private int height;
	private int statusBarHeight;
	private Activity activity;
	public ScreenMetrics(Activity activity){
		this.activity=activity;
		refresh();
	}
	public void refresh(){
		/**
		 * 获取状态栏高度
		 * **/
		int barHeight=0;
		try {
			// The status bar height comes from the platform's internal dimen resource id, found by
			// reflection; any failure logs and leaves it 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			String cls = c.getField("status_bar_height")
					.get(obj).toString();
			int x = Integer.parseInt(cls);
			barHeight =activity.getResources().getDimensionPixelSize(x);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);   
        width = metric.widthPixels;  
        height = metric.heightPixels;
        statusBarHeight = barHeight;
	}
	
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public int getStatusBarHeight() {
		return statusBarHeight;
	}
	
}
