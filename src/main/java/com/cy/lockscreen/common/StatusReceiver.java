/*
 * Routes the system broadcasts registered by StatusBarView to its update methods. Each action is
 * compared in turn and at most one branch runs; battery intents pass their extras on, while the
 * other branches make the owner read current state itself. SIM and Wi-Fi network changes are
 * ignored while the owner is in airplane mode, so the airplane display is not overwritten.
 */
package com.cy.lockscreen.common;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.cy.lockscreen.util.Logger;

class StatusReceiver extends BroadcastReceiver {

    /**
     * The status bar whose update methods and airplane flag this receiver uses.
     */
    final StatusBarView owner;

    StatusReceiver(StatusBarView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("sim state changed");
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            owner.updateBattery(intent);

        } else if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
            owner.updateSoundMode();

        }
        else if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED")) {
            // In airplane mode the signal icon stays hidden and operator text stays off, whatever
            // the SIM reports.
            if (!owner.inAirplaneMode)
                owner.updateSimState();


        } else if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
            owner.updateWifiInfo();
        } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra reads as 0, which is not WIFI_STATE_ENABLED, so the icon is hidden.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Logger.logError("H3c", "wifiState" + wifiState);
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                owner.initWifiIcon();
            } else {
                owner.setWifiOff();
            }
        } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // Connected shows zero bars only if no level is cached; any other network state hides
            // the Wi-Fi icon.
            if (!owner.inAirplaneMode) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (parcelableExtra != null) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    Logger.logError("H3c", "isConnected" + isConnected);
                    if (isConnected) {
                        owner.initWifiIcon();
                    } else {
                        owner.setWifiOff();
                    }
                }
            }
        } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)
                || intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
            owner.updateBluetooth();
        } else if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            owner.updateAirplaneMode();
        } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)
                || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
                || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            owner.updateTime();
        }
    }

}
