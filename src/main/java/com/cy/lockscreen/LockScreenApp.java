/*
 * Application that keeps a static reference to itself and creates the shared preferences wrapper.
 * It then starts the lock through LockScreenHelper when the process starts.
 */
package com.cy.lockscreen;

import android.app.Application;
import android.net.Uri;

import com.cy.lockscreen.util.LockScreenHelper;
import com.cy.lockscreen.util.SharedPrefs;

public class LockScreenApp extends Application {
	public SharedPrefs settings;
	public Uri lockUri;
	public static LockScreenApp instance; // 全局可用的App对象
	@Override
	public void onCreate() {
		super.onCreate();
		instance=this;
		settings=new SharedPrefs(this);
		LockScreenHelper.startLock(this);
	}
	
}
