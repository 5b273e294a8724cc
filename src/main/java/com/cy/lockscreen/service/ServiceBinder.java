/*
 * Gives bound clients direct write access to the ScreenLockService it was built with.
 * setLockEnabled applies the keyguard change at once, while setDelayLock only stores the flag for
 * PhoneCallListener.
 */
package com.cy.lockscreen.service;

import com.cy.lockscreen.aidl.LockServiceProxy;
import com.cy.lockscreen.util.Logger;

class ServiceBinder extends LockServiceProxy {
    final ScreenLockService service;
    ServiceBinder(ScreenLockService service){
        this.service=service;
    }

    @Override
    public void setClockVisible(boolean secure) {

    }

    @Override
    public void setLockEnabled(boolean openLock) {
        Logger.logError(ScreenLockService.TAG, " serviceBinder openLock" + openLock);
        service.openLock = openLock;
        service.enableKeyguard(!openLock);
    }

    @Override
    public void setDelayLock(boolean delayLock) {
        // Logs the previous delayLock, because the field is assigned only afterwards.
        Logger.logError(ScreenLockService.TAG, " serviceBinder delayLock" + service.delayLock);
        service.delayLock =delayLock;
    }
}
