package com.cy.lockscreen.system;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Listens to the call state and hands each change to the callback, if one is set.
 */
public class PhoneStateMonitor {

    private TelephonyManager telephonyManager;
    private PhoneStateCallback callback;

    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Qualified, because PhoneStateListener has a hidden field named callback too.
            if (PhoneStateMonitor.this.callback != null) {
                PhoneStateMonitor.this.callback.onCallStateChanged(state, incomingNumber);
            }
        }
    };

    public PhoneStateMonitor(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void setCallback(PhoneStateCallback callback) {
        this.callback = callback;
    }

    public void startListening() {
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void stopListening() {
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }
}
