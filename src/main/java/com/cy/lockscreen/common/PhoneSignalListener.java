/*
 * Turns telephony signal-strength callbacks into a bar level for the owning StatusBarView. Each
 * callback is ignored while the owner is in airplane mode, shows the signal-off icon when the SIM
 * is not ready, and otherwise converts GSM or CDMA readings with SignalLevel and passes the result
 * to updateSignal. The owner registers and unregisters this listener, and its state is read and
 * changed directly.
 */
package com.cy.lockscreen.common;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.cy.lockscreen.util.Logger;
import com.cy.lockscreen.util.SignalLevel;
import com.cy.lockscreen.util.ViewUtils;

class PhoneSignalListener extends PhoneStateListener {

    /**
     * Read for its airplane flag, telephony manager and operator text, and called back to change
     * the icon.
     */
    final StatusBarView owner;

    PhoneSignalListener(StatusBarView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // In airplane mode the owner has hidden the icon (level -2), so no reading may bring it
        // back.
        if (!owner.inAirplaneMode) {
            // Without a ready SIM any reported strength is meaningless, so the bar shows off and
            // the operator name is hidden.
            if (owner.telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                owner.setSignalOff();
                ViewUtils.hide(owner.simOperatorText);
                return;
            }
            int count = 0;
            if (signalStrength.isGsm()) {
                Logger.logError(StatusBarView.TAG, "isGsm");
                // The GSM code and the CDMA dBm/Ec/Io pair are each mapped to one level, which
                // updateSignal clamps to 0..4.
                count = SignalLevel.getLevelFromCode(signalStrength.getGsmSignalStrength());
                StringBuilder sb = new StringBuilder().append("Go to Firstdroid!!!").append(" GSM Cinr = ").append(signalStrength.getGsmSignalStrength()).append("count=").append(count);
                owner.logState(sb.toString(), true);
            } else {
                Logger.logError(StatusBarView.TAG, "isCDMA");
                count = SignalLevel.getSignalLevel(signalStrength.getCdmaDbm(), signalStrength.getCdmaEcio());
                StringBuilder sb = new StringBuilder().append("Go to Firstdroid!!!").append(" CDMA CdmaDbm = ").append(signalStrength.getCdmaDbm()).append("CdmaEcio=").append(signalStrength.getCdmaEcio())
                        .append("count=").append(count);
                owner.logState(sb.toString(), true);
            }

            owner.updateSignal(count);
        }

    }
}
