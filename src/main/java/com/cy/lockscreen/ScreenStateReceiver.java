/*
 * Forwards screen on and off broadcasts to the owning LockScreenActivity, calling onScreenOn or
 * onScreenOff. Other actions are only logged.
 */
package com.cy.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cy.lockscreen.util.Logger;

/***
 * 屏幕开启和关闭的 广播接收者
 * */
class ScreenStateReceiver extends BroadcastReceiver {
  
    final LockScreenActivity activity;
    
    /**
     * The activity creates this receiver itself and tracks whether it is registered in its own
     * flag.
     */
    ScreenStateReceiver(LockScreenActivity activity) {
        super();
        this.activity=activity;
    }
   
    /**接收到广播后,并处理相应的事件*/
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logError(activity.tag,intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			activity.onScreenOn();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			activity.onScreenOff();
		}
	}
}
