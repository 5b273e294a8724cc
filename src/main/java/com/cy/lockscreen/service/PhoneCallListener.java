/*
 * Tracks incoming calls for ScreenLockService by writing its package-visible phoneCalling and
 * delayLock flags. When a ringing call ends and a delayed lock was requested meanwhile, it shows
 * the lock screen.
 */
package com.cy.lockscreen.service;

import android.telephony.TelephonyManager;

import com.cy.lockscreen.system.PhoneStateCallback;
import com.cy.lockscreen.util.Logger;

class PhoneCallListener implements PhoneStateCallback {
    final ScreenLockService service;
    PhoneCallListener(ScreenLockService service){
        this.service=service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Logger.logError(ScreenLockService.TAG, "OnPhoneGetListener CALL_STATE_IDLE and isPhoneCome=" + service.phoneCalling);
                // Both conditions are needed: a call rang since the last idle, and
                // setDelayLock(true) came through the binder. Off-hook has no case, so
                // phoneCalling stays true until idle.
                if(service.phoneCalling && service.delayLock) {
                    service.showLockScreen();
                }
                // Both flags are cleared on every idle, so a delay request covers at most one
                // call.
                service.delayLock = false;
                service.phoneCalling = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Logger.logError(ScreenLockService.TAG, "OnPhoneGetListener CALL_STATE_RINGING ");
                service.phoneCalling= true;
                break;
        }
    }
}
