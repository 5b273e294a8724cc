/*
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS broadcasts for LockScreenActivity. When the reason extra is
 * "globalactions", it asks the activity to unlock or to show its password keypad.
 */
package com.cy.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cy.lockscreen.util.Logger;

/***
 * 关闭系统对话框广播的接收者
 * */

class CloseDialogReceiver extends BroadcastReceiver {
	final LockScreenActivity activity;

	/***
	 *
	 * @param activity 构造传入锁屏的对象
     */
	CloseDialogReceiver(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(activity.closeDialogAction)) {
			String reason = intent.getStringExtra("reason");
				
			Logger.logError("ACTION_CLOSE_SYSTEM_DIALOGS", reason+"");
			// Any other reason is ignored, and so is a missing extra, which is logged as "null".
			// The constant-first equals cannot throw on a null reason.
			if ("globalactions".equals(reason)) {
				activity.startLockOrIntent(null);
			}
		}
	}
}
