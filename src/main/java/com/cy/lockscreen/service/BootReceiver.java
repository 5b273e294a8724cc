/*
 * Restarts the lock service with the stored lock setting after a package-restart or boot
 * broadcast. The third argument is true after a package restart and false after boot;
 * LockScreenHelper decides what it means.
 */
package com.cy.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cy.lockscreen.util.LockScreenHelper;
import com.cy.lockscreen.util.Logger;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG=BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
            Logger.logError(TAG,"用户打开应用，通知服务启动"+intent.getAction());
            LockScreenHelper.startLockWithState(context,
                    LockScreenHelper.isLockEnabled(), true);
        }
        // Checked separately from the first branch, but an intent has one action, so at most one
        // branch runs.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Logger.logError(TAG,"用户打开应用，通知服务启动"+intent.getAction());
            LockScreenHelper.startLockWithState(context,
                    LockScreenHelper.isLockEnabled(), false);
        }
    }
}
