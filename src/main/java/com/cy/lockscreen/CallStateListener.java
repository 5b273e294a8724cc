/*
 * Closes the lock screen when a call starts ringing. It first tells the bound lock service through
 * setRemoteSetting(true), then marks the activity as ringing and finishes it with no pending
 * intent.
 */
package com.cy.lockscreen;

import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.cy.lockscreen.system.PhoneStateCallback;
import com.cy.lockscreen.util.Logger;

/***
 * 来电响铃时结束锁屏
 */
class CallStateListener implements PhoneStateCallback {
	final LockScreenActivity activity;

	CallStateListener(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			Logger.logError(activity.tag, " setOnPhoneGetListener CALL_STATE_RINGING ");
			try {
				activity.lockServiceConnector.setRemoteSetting(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// This is set before finishWithIntent, which passes !ringing to finishLock, so this
			// close is not reported as coming from the user.
			activity.ringing = true;
			activity.finishWithIntent(null);
			break;
		}

	}

}
