/*
 * Builds and runs a lock-screen status bar showing time, operator name, signal, Wi-Fi, airplane,
 * Bluetooth, battery and ringer icons. inflateInto must run first: it inflates the layout, finds
 * the views and gets the telephony manager and Bluetooth adapter. start then registers a
 * StatusReceiver for system broadcasts and a PhoneSignalListener for signal strength, and both
 * call back into the package-private update methods. Signal and Wi-Fi icons are driven by cached
 * levels, so a repeated value causes no redraw; stop detaches both listeners.
 */
package com.cy.lockscreen.common;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.lockscreen.util.FontHelper;
import com.cy.lockscreen.util.LockSettings;
import com.cy.lockscreen.util.Logger;
import com.cy.lockscreen.util.ViewUtils;
import com.mj.lockscreen.R;

public class StatusBarView {

    /**
     * Log tag, also used by PhoneSignalListener.
     */
    static final String TAG = StatusBarView.class.getSimpleName();
    private Context context;
    private FontHelper textStyler;
    /**
     * Set in inflateInto and read by PhoneSignalListener for the SIM state.
     */
    TelephonyManager telephonyManager;

    private RelativeLayout rootLayout;
    private TextView timeText;
    /**
     * Package-visible so PhoneSignalListener can hide it when the SIM is not ready.
     */
    TextView simOperatorText;
    private ImageView signalIcon, wifiIcon, airplaneIcon, bluetoothIcon, batteryIcon, soundIcon;
    private TextView batteryText;

    /**
     * Chooses 12-hour or 24-hour formatting in updateTime; set through setUse12Hour so the clock
     * refreshes at once.
     */
    public boolean use12Hour;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Cached signal level: -2 hidden, -1 off, 0..4 bars. Starting at -3 matches none of these, so
     * the first updateSignal call always draws.
     */
    private int signalLevel = -3;

    /**
     * Indexed by the clamped level 0..4, so it must keep five entries.
     */
    private int[] signalIcons = new int[]{R.drawable.top_icon_signal_0,
            R.drawable.top_icon_signal_1, R.drawable.top_icon_signal_2, R.drawable.top_icon_signal_3,
            R.drawable.top_icon_signal_4};

    /**
     * Cached Wi-Fi level: -1 hidden, 0..4 bars. Starting at -2 makes the first update, including a
     * hide, always apply.
     */
    private int wifiLevel = -2;
    private int[] wifiIcons = new int[]{R.drawable.top_icon_wifi_0,
            R.drawable.top_icon_wifi_1, R.drawable.top_icon_wifi_2, R.drawable.top_icon_wifi_3,
            R.drawable.top_icon_wifi_4};
    /**
     * Set by updateAirplaneMode and read by both listeners to stop signal and SIM updates from
     * overriding the airplane display.
     */
    boolean inAirplaneMode;

    private StatusReceiver receiver;
    private PhoneSignalListener signalListener;


    public StatusBarView(Context context) {
        this.context = context;

    }

    /**
     * Synchronized because the signal listener and the broadcast receiver both compare and set
     * signalLevel. Out-of-range values are clamped after caching: 7 shows four bars, -5 shows
     * zero.
     */
    synchronized void updateSignal(int level) {

        // Skips work before inflation and when the level is unchanged, so frequent signal
        // callbacks cost nothing.
        if (signalIcon != null && level != signalLevel) {
            if (level == -2) {
                signalLevel = level;
                ViewUtils.hide(signalIcon);  // hide the icon
            } else if (level == -1) {
                signalLevel = level;
                signalIcon.setImageResource(R.drawable.top_icon_signal_off);
                ViewUtils.show(signalIcon);  // show as signal Off
            } else {
                signalLevel = level;
                // The stored level is clamped too, so a later call with the same raw value (say 7
                // again, stored as 4) still redraws.
                if (signalLevel > 4) {
                    signalLevel = 4;
                } else if (signalLevel < 0) {
                    signalLevel = 0;
                }
                signalIcon.setImageResource(signalIcons[signalLevel]);
                ViewUtils.show(signalIcon);  // show as signal normal
            }
        }
    }

    /**
     * Reads the level and plug extras from a battery broadcast; a missing extra counts as 0,
     * meaning empty and not charging.
     */
    void updateBattery(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        boolean isCharging = plugged != 0;

        if (batteryIcon != null) {
            batteryIcon.setImageResource(isCharging ? R.drawable.top_icon_charge
                    : R.drawable.top_icon_battery);

            // Passes the percentage as the drawable's image level, so a level-aware drawable can
            // show the fill; e.g. 57 also yields text "57%".
            batteryIcon.setImageLevel(level);
        }
        if (batteryText != null) {
            batteryText.setText(new StringBuilder().append(level).append("%").toString());
        }
    }

    void logState(String msg, boolean debug) {
    }

    /**
     * Same caching and clamping scheme as updateSignal, but -1 hides the icon and there is no
     * separate off image.
     */
    synchronized void updateWifi(int level) {

        // make sure we don't change it the same value
        Logger.logError("setWifi", level + "");
        if (wifiIcon != null && level != wifiLevel) {
            if (level == -1) {
                wifiLevel = level;
                ViewUtils.hide(wifiIcon);
            } else {
                wifiLevel = level;

                if (wifiLevel > 4) {
                    wifiLevel = 4;
                } else if (wifiLevel < 0) {
                    wifiLevel = 0;
                }
                wifiIcon.setImageResource(wifiIcons[wifiLevel]);
                ViewUtils.show(wifiIcon);
            }
        }
    }


    /**
     * Reuses the same receiver across start calls; the actions listed here are exactly those
     * StatusReceiver dispatches on.
     */
    private void registerReceiver() {
        if (receiver == null)
            receiver = new StatusReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        context.registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * Only signal-strength events are requested; the listener reads SIM state on each callback
     * itself.
     */
    private void startSignalListening() {
        if (signalListener == null)
            signalListener = new PhoneSignalListener(this);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * LISTEN_NONE detaches the listener; the null checks cover stop before start or before
     * inflateInto.
     */
    private void stopSignalListening() {
        if (telephonyManager != null && signalListener != null) {
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Shows zero bars only when no live level is cached, so a SIM-ready broadcast does not reset a
     * shown level of, say, 3 back to 0.
     */
    private void initSignal() {
        if (signalLevel < 0)
            updateSignal(0);
    }

    private void hideSignal() {
        updateSignal(-2);
    }

    final void setSignalOff() {
        updateSignal(-1);
    }

    /**
     * Called on SIM state broadcasts outside airplane mode. A ready SIM gets a visible operator
     * label (empty when the network name is empty or null); any other state shows the signal-off
     * icon.
     */
    final void updateSimState() {
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            initSignal();
            ViewUtils.show(simOperatorText);
            String name = telephonyManager.getNetworkOperatorName();

            if (name != null && !name.equals("") && simOperatorText != null) {
                simOperatorText.setText(name);
            } else if (simOperatorText != null) {
                simOperatorText.setText("");
            }

        } else {
            setSignalOff();
            ViewUtils.hide(simOperatorText);
        }
    }

    /**
     * Shows zero bars when Wi-Fi is enabled or connected but no level is cached; RSSI broadcasts
     * then supply the real level.
     */
    final void initWifiIcon() {
        if (wifiLevel < 0) {
            updateWifi(0);
        }
    }

    final void setWifiOff() {
        updateWifi(-1);
    }

    /**
     * A null BSSID means no connected access point, and the icon is then left as it is.
     * calculateSignalLevel with 5 levels returns 0..4, matching wifiIcons.
     */
    final void updateWifiInfo() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info.getBSSID() != null) {
            String ssid = info.getSSID();

            int rssi = info.getRssi();

            int level = WifiManager.calculateSignalLevel(rssi, 5);

            updateWifi(level);

            StringBuilder sb = new StringBuilder().append("ssid=").append(ssid)
                    .append(",signalLevel=").append(level).append(",speed=")
                    .append(info.getLinkSpeed()).append(",units=").append(WifiInfo.LINK_SPEED_UNITS);
            logState(sb.toString(), true);
        }
    }

    /**
     * Reads the current setting rather than trusting the broadcast. Turning it on hides signal and
     * operator text; turning it off only refreshes Wi-Fi and Bluetooth, and the signal icon comes
     * back on the next signal-strength callback.
     */
    final void updateAirplaneMode() {
        final boolean isOn = isAirplaneModeOn();
        if (isOn) {
            StringBuilder sb = new StringBuilder().append("开启成功状态airState=");
            logState(sb.toString(), true);
            Logger.logError(TAG, "飞行模式状态开启成功  airState=");
            ViewUtils.show(airplaneIcon);
            hideSignal();
            ViewUtils.hide(simOperatorText);
            // Set after the icon is hidden; from here both listeners skip signal and SIM updates.
            inAirplaneMode = true;
        } else {
            StringBuilder sb = new StringBuilder().append("关闭状态airState=");
            logState(sb.toString(), true);
            Logger.logError(TAG, "关闭状态  airState=");
            ViewUtils.hide(airplaneIcon);
            updateWifiInfo();
            updateBluetooth();
            inAirplaneMode = false;
        }
    }

    /**
     * Settings.System value 1 means on; a missing value defaults to off.
     */
    private boolean isAirplaneModeOn() {
        return Settings.System.getInt(this.context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * STATE_TURNING_ON also shows the icon so it appears without waiting for STATE_ON.
     */
    final void updateBluetooth() {
        if (bluetoothAdapter != null && bluetoothIcon != null) {
            int type = bluetoothAdapter.getState();
            if (type == BluetoothAdapter.STATE_ON || type == BluetoothAdapter.STATE_TURNING_ON) {
                ViewUtils.show(bluetoothIcon);
            } else {
                ViewUtils.hide(bluetoothIcon);
            }
        }
    }

    final void updateSoundMode() {
        if (soundIcon != null) {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();

            // Ringer modes other than these three leave the icon unchanged.
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_NORMAL:
                    soundIcon.setImageResource(R.drawable.top_icon_voice_max);
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    soundIcon.setImageResource(R.drawable.top_icon_voice_silent);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    soundIcon.setImageResource(R.drawable.top_icon_voice_vibrate);
                    break;
            }
        }
    }

    final void updateTime() {
        if (timeText != null) {
            // ---12-hour or 24-hour format----
            int timeFormat = use12Hour
                    ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR
                    : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
            // Formats the current time with the flags chosen from use12Hour.
            String timeString = DateUtils.formatDateTime(context, System.currentTimeMillis(), timeFormat);

            timeText.setText(timeString);
        }
    }


    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    @SuppressWarnings("deprecation")
    public void inflateInto(int statusbar_height, ViewGroup parent) {
        textStyler = new FontHelper(context);
        // Must happen before start, whose signal listening and airplane handling use this manager.
        telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.activity_title, parent, true);

        rootLayout = (RelativeLayout) parent.findViewById(R.id.title_title);
        rootLayout.getLayoutParams().height = statusbar_height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : statusbar_height;

        timeText = (TextView) rootLayout.findViewById(R.id.title_title_time);
        textStyler.applyFont(timeText);

        simOperatorText = (TextView) rootLayout.findViewById(R.id.title_title_sim_operator);
        textStyler.applyFont(simOperatorText);

        batteryText = (TextView) rootLayout.findViewById(R.id.title_title_battery_tv);
        textStyler.applyFont(batteryText);

        if (statusbar_height != 0) {
            // text sizes in pixels, 56% of the bar height
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusbar_height * .56f);
            simOperatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusbar_height * .56f);
            batteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusbar_height * .56f);
        }


        signalIcon = (ImageView) rootLayout.findViewById(R.id.title_title_xinhao);
        wifiIcon = (ImageView) rootLayout.findViewById(R.id.title_title_wifi);
        airplaneIcon = (ImageView) rootLayout.findViewById(R.id.title_title_plane_mode);
        // Starts hidden; updateAirplaneMode in start shows it if needed.
        airplaneIcon.setVisibility(View.GONE);
        bluetoothIcon = (ImageView) rootLayout.findViewById(R.id.title_title_plane_bluetooth);
        // Runs before the battery and sound icons are found, but it only touches bluetoothIcon,
        // already set.
        updateBluetooth();
        batteryIcon = (ImageView) rootLayout.findViewById(R.id.title_title_battery);
        soundIcon = (ImageView) rootLayout.findViewById(R.id.title_title_sound);
    }

    public void setUse12Hour(boolean use12Hour) {
        this.use12Hour = use12Hour;
        updateTime();
    }

    /**
     * Order matters: listeners are attached first, then updateAirplaneMode sets inAirplaneMode and
     * refreshes Wi-Fi and Bluetooth, and then the battery label visibility and clock format come
     * from LockSettings.
     */
    public void start() {
        registerReceiver();
        startSignalListening();
        updateAirplaneMode();

        if (batteryText != null)
            batteryText.setVisibility(LockSettings.isShowPowerPercent() ? View.VISIBLE : View.GONE);

        setUse12Hour(LockSettings.isIs12HourTime());

    }

    /**
     * Detaches both event sources; the views keep their last state.
     */
    public void stop() {
        unregisterReceiver();
        stopSignalListening();
    }


}
