/*
 * A Robolectric test checks that the status bar on the crop page follows system broadcasts and
 * lock settings: battery, ringer, wifi, SIM and signal, airplane mode and clock. `send` broadcasts
 * and then idles the main looper, so receivers have run before each assert. `signal` swaps the
 * telephony shadow's signal strength, and `icon` and `text` read back what the bar shows.
 */
package com.cy.lockscreen.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.lockscreen.bg.CustomCropActivity;
import com.cy.lockscreen.util.LockSettings;
import com.mj.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StatusBarViewTest {
	private final Context app=RuntimeEnvironment.getApplication();
	/**
	 * Its shadow drives SIM state, operator name and signal strength.
	 */
	private final TelephonyManager phone=app.getSystemService(TelephonyManager.class);
	/**
	 * Set by the test before `icon` or `text` is called.
	 */
	private Activity page;

	private void send(Intent intent){
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so asserting before `idle()` would see stale views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void battery(int level,int plugged){
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL,level).putExtra(BatteryManager.EXTRA_PLUGGED,plugged));
	}

	private void signal(CellSignalStrength s){
		// Wraps one cell strength in a `SignalStrength` and installs it on the shadow.
		shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(s)).build());
	}

	private void airplane(int on){
		Settings.System.putInt(app.getContentResolver(),Settings.System.AIRPLANE_MODE_ON,on);
		send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
	}

	private static CellSignalStrength gsm(int rssi){
		// Bit error rate 0 and an unavailable timing advance; only the rssi matters here.
		return new CellSignalStrengthGsm(rssi,0,Integer.MAX_VALUE);
	}

	/** The drawable shown, or 0 when the icon is hidden. */
	private int icon(int id){
		ImageView v=(ImageView) page.findViewById(id);
		// `isShown` is false if the view or any ancestor is hidden. `getCreatedFromResId` gives
		// the drawable resource it was loaded from.
		return v.isShown()?shadowOf(v.getDrawable()).getCreatedFromResId():0;
	}

	private String text(int id){
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void iconsFollowTheirBroadcasts(){
		ActivityController<CustomCropActivity> crop=Robolectric.buildActivity(CustomCropActivity.class).setup();
		page=crop.get();
		battery(40,BatteryManager.BATTERY_PLUGGED_AC);
		assertEquals(R.drawable.top_icon_charge,icon(R.id.title_title_battery));
		// The battery drawable's level carries the percentage itself: 40 here.
		assertEquals(40,((ImageView) page.findViewById(R.id.title_title_battery)).getDrawable().getLevel());
		assertEquals("40%",text(R.id.title_title_battery_tv));
		// The percent text is filled in but stays hidden until the power-percent setting is on
		// (checked at the end).
		assertFalse(page.findViewById(R.id.title_title_battery_tv).isShown());
		battery(80,0);
		assertEquals(R.drawable.top_icon_battery,icon(R.id.title_title_battery));
		int[] modes={AudioManager.RINGER_MODE_SILENT,AudioManager.RINGER_MODE_VIBRATE,AudioManager.RINGER_MODE_NORMAL};
		int[] icons={R.drawable.top_icon_voice_silent,R.drawable.top_icon_voice_vibrate,R.drawable.top_icon_voice_max};
		for(int i=0;i<3;i++){
			app.getSystemService(AudioManager.class).setRingerMode(modes[i]);
			send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
			assertEquals(icons[i],icon(R.id.title_title_sound));
		}
		send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_DISABLED));
		// Disabled wifi hides the icon, so `icon` returns 0.
		assertEquals(0,icon(R.id.title_title_wifi));
		send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_ENABLED));
		assertEquals(R.drawable.top_icon_wifi_0,icon(R.id.title_title_wifi));
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		signal(gsm(-51));
		// With no SIM the off icon shows even for a strong -51 dBm signal.
		assertEquals(R.drawable.top_icon_signal_off,icon(R.id.title_title_xinhao));
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setNetworkOperatorName("Op");
		// SIM state change is sent by its action string.
		send(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		assertEquals("Op",text(R.id.title_title_sim_operator));
		assertEquals(R.drawable.top_icon_signal_0,icon(R.id.title_title_xinhao));
		// GSM asu 8 (rssi -97 dBm): level 3.
		signal(gsm(-97));
		assertEquals(R.drawable.top_icon_signal_3,icon(R.id.title_title_xinhao));
		// CDMA: the lower of the dBm level (3) and the Ec/Io level (2).
		signal(new CellSignalStrengthCdma(-80,-120,-1,-1,-1));
		// The dBm alone would give level 3; the weaker Ec/Io wins.
		assertEquals(R.drawable.top_icon_signal_2,icon(R.id.title_title_xinhao));
		airplane(1);
		assertTrue(page.findViewById(R.id.title_title_plane_mode).isShown());
		signal(gsm(-51));
		// In airplane mode the signal icon is hidden even for a strong signal.
		assertEquals(0,icon(R.id.title_title_xinhao));
		assertTrue(text(R.id.title_title_time).matches("\\d{1,2}:\\d\\d"));
		LockSettings.saveIs12HourTime(true);
		LockSettings.savePowerPercent(true);
		// The settings saved above only take effect after a pause/resume cycle; then the clock
		// carries AM or PM.
		crop.pause().resume();
		assertTrue(text(R.id.title_title_time).matches("\\d{1,2}:\\d\\d\\W[AP]M"));
		assertTrue(page.findViewById(R.id.title_title_battery_tv).isShown());
	}
}
