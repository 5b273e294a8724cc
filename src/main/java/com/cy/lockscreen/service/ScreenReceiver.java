package com.cy.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cy.lockscreen.util.Logger;

/**
 * Screen on and off: shows the lock page, unless a call is in progress.
 */
class ScreenReceiver extends BroadcastReceiver {
    final ScreenLockService service;

    ScreenReceiver(ScreenLockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logError(ScreenLockService.TAG, "ScreenReceiver " + intent.getAction());
        if (!service.phoneCalling) {
            service.showLockScreen();
        }
    }
}
