/*
 * Settings screen whose toggles flip persisted flags in LockSettings or LockScreenHelper and
 * redraw their on/off images. Its rows open the password, background, guide and web pages. It
 * binds the lock service in onCreate and unbinds in onDestroy, so a change to the lock toggle can
 * be sent to the service. onResume redraws the lock and password toggles and shows the reset row
 * only when a password exists, since the activities it opens can change these. The guide opens
 * only while LockSettings says it has not been shown, and is then marked shown.
 */
package com.cy.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.lockscreen.bg.BgSelectActivity;
import com.cy.lockscreen.common.LockScreenActivity2;
import com.cy.lockscreen.guanggao.MaJunTestWebViewActivity;
import com.cy.lockscreen.pwd.ClearPwdActivity;
import com.cy.lockscreen.pwd.ResetPwdActivity;
import com.cy.lockscreen.pwd.SetPwdActivity;
import com.cy.lockscreen.util.LockScreenHelper;
import com.cy.lockscreen.util.LockServiceConnector;
import com.cy.lockscreen.util.LockSettings;
import com.cy.lockscreen.util.PasswordHelper;
import com.cy.lockscreen.util.ViewUtils;
import com.cy.lockscreen.welcome.OpenLockActivity;
import com.mj.lockscreen.R;

public class SettingActivity extends LockScreenActivity2 implements View.OnClickListener{
	private ImageView startLockToggle,pwdToggle,time12Toggle,powerStyleToggle;
	private RelativeLayout bgSelectItem,resetPwdItem,showSysItem;
	private ImageView resetPwdDivider,showSysDivider;
	private ImageView showSysTitleToggle;
	private TextView checkVersionTv,donateTv,authorTv;
	private LockServiceConnector lockServiceConnector;
	
	/**
	 * A null view is skipped, so callers need not check for one.
	 */
	private void setToggleImage(ImageView iv, boolean on) {
		if (iv != null) {
			iv.setImageResource(on ? R.drawable.setting_btn_on : R.drawable.setting_btn_off);
		}
	}
	/**
	 * Saves the inverted state, reads it back and sends that value to the service. A
	 * RemoteException is only printed, and the image still updates.
	 */
	private void toggleStartLock() {
		LockScreenHelper.saveLockState(!LockScreenHelper.isLockEnabled());
		boolean toggle=LockScreenHelper.isLockEnabled();
		try {
			lockServiceConnector.setRemoteLock(toggle);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		setToggleImage(startLockToggle, toggle);
	}

	/**
	 * Same pattern as the other toggles: save the inverse, read it back, then draw from the value
	 * read back.
	 */
	private void toggleShowSysTitle() {
		LockSettings.saveShowSysTitle(!LockSettings.isShowSysTitle());
		boolean toggle = LockSettings.isShowSysTitle();
		setToggleImage(showSysTitleToggle, toggle);
	}

	private void toggle12Time() {
		LockSettings.saveIs12HourTime(!LockSettings.isIs12HourTime());
		boolean toggle = LockSettings.isIs12HourTime();
		setToggleImage(time12Toggle, toggle);
	}

	private void togglePowerStyle() {
		LockSettings.savePowerPercent(!LockSettings.isShowPowerPercent());
		boolean toggle = LockSettings.isShowPowerPercent();
		setToggleImage(powerStyleToggle, toggle);
	}

	/**
	 * With no password this opens the set screen, otherwise the clear screen. onResume later
	 * redraws the toggle to match.
	 */
	private void openPasswordSetting() {
		if (!PasswordHelper.hasPassword()) {
			Intent i = new Intent(this, SetPwdActivity.class);
			startActivity(i);
		} else {
			Intent i = new Intent(this, ClearPwdActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Does nothing when no password is saved, though onResume hides the row in that case anyway.
	 */
	private void openResetPassword() {
		if (PasswordHelper.hasPassword()) {
			Intent i = new Intent(this, ResetPwdActivity.class);
			startActivity(i);
		}
	}

	private void openBgSelect() {
		Intent i = new Intent(this, BgSelectActivity.class);
		startActivity(i);
	}

	private void openOpenLockGuide() {
		Intent i = new Intent(this, OpenLockActivity.class);
		startActivity(i);
	}

	/**
	 * Opens the web activity with the "type" extra set to "0"; openAuthorPage differs only by
	 * passing "1".
	 */
	private void openVersionCheck() {
		Intent i = new Intent(this, MaJunTestWebViewActivity.class);
		i.putExtra("type", "0");
		startActivity(i);
	}

	private void openAuthorPage() {
		Intent i = new Intent(this, MaJunTestWebViewActivity.class);
		i.putExtra("type", "1");
		startActivity(i);
	}
	protected void initViews() {
		startLockToggle = (ImageView) findViewById(R.id.setting_item_btn_start_lock);
		showSysTitleToggle = (ImageView) findViewById(R.id.setting_item_btn_show_sys_title);
		pwdToggle = (ImageView) findViewById(R.id.setting_item_btn_pwd);
		time12Toggle = (ImageView) findViewById(R.id.setting_item_btn_12time);
		powerStyleToggle = (ImageView) findViewById(R.id.setting_item_btn_power_style);
		startLockToggle.setOnClickListener(this);
		showSysTitleToggle.setOnClickListener(this);
		pwdToggle.setOnClickListener(this);
		time12Toggle.setOnClickListener(this);
		powerStyleToggle.setOnClickListener(this);
		// The lock and password toggles are not drawn here; onResume draws them each time the
		// screen returns.
		setToggleImage(showSysTitleToggle, LockSettings.isShowSysTitle());
		setToggleImage(time12Toggle, LockSettings.isIs12HourTime());
		setToggleImage(powerStyleToggle, LockSettings.isShowPowerPercent());
		bgSelectItem = (RelativeLayout) findViewById(R.id.setting_item_item_bg_select);
		bgSelectItem.setOnClickListener(this);
		resetPwdItem = (RelativeLayout) findViewById(R.id.setting_item_item_reset_pwd);
		resetPwdItem.setOnClickListener(this);
		resetPwdDivider = (ImageView) findViewById(R.id.setting_item_item_reset_pwd_divide);
		showSysItem = (RelativeLayout) findViewById(R.id.setting_item_btn_show_sys_ly);
		showSysDivider = (ImageView) findViewById(R.id.setting_item_btn_show_sys_divide);
		// The system-title row is shown only on SDK 11 and above. Below that the setting is forced
		// off, so LockScreenActivity takes its full-screen branch.
		showSysItem.setVisibility(ViewUtils.sdkVersion > 10 ? View.VISIBLE: View.GONE);
		if (ViewUtils.sdkVersion < 11) {
			LockSettings.saveShowSysTitle(false);
		}
		showSysDivider.setVisibility(showSysItem.getVisibility());
		checkVersionTv = (TextView) findViewById(R.id.setting_item_tv_check_version);
		donateTv = (TextView) findViewById(R.id.setting_item_tv_juanzeng_zhichi);
		authorTv = (TextView) findViewById(R.id.setting_item_zhichi_zuozhe);
		checkVersionTv.setOnClickListener(this);
		donateTv.setOnClickListener(this);
		authorTv.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_item_btn_start_lock://start lock button
				toggleStartLock();
				break;
			case R.id.setting_item_btn_show_sys_title://show system title status
				toggleShowSysTitle();
				break;
			case R.id.setting_item_item_bg_select://select a picture for bg lock screen
				openBgSelect();
				break;
			case R.id.setting_item_btn_pwd://setup password
				openPasswordSetting();
				break;
			case R.id.setting_item_item_reset_pwd://reset password
				openResetPassword();
				break;
			case R.id.setting_item_btn_12time://12_24h
				toggle12Time();
				break;
			case R.id.setting_item_btn_power_style://power_style
				togglePowerStyle();
				break;
			case R.id.setting_item_tv_check_version:
			// Both the check-version and donate texts open the type "0" page.
			case R.id.setting_item_tv_juanzeng_zhichi:
				openVersionCheck();
				break;
			case R.id.setting_item_zhichi_zuozhe:
				openAuthorPage();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockServiceConnector = new LockServiceConnector(this);
		lockServiceConnector.bind();
		inflateContent(R.layout.activity_setting);
		initViews();
		// The flag is saved right after the guide starts, so later creations skip it.
		if (!LockSettings.isGuideShown()) {
			openOpenLockGuide();
			LockSettings.saveGuideShown(true);
		}
	}

	
	@Override
	protected void onDestroy() {
		if(lockServiceConnector!=null){
			lockServiceConnector.unbind();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setToggleImage(startLockToggle, LockScreenHelper.isLockEnabled());
		setToggleImage(pwdToggle, PasswordHelper.hasPassword());
		// The divider copies the row's visibility so that both appear or vanish together.
		resetPwdItem.setVisibility(PasswordHelper.hasPassword()?View.VISIBLE:View.GONE);
		resetPwdDivider.setVisibility(resetPwdItem.getVisibility());
	}
}
