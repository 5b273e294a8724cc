package com.cy.lockscreen.system;

/**
 * Receives call state changes from PhoneStateMonitor.
 */
public interface PhoneStateCallback {
    /**
     * state is one of the TelephonyManager.CALL_STATE_ values.
     */
    void onCallStateChanged(int state, String incomingNumber);
}
