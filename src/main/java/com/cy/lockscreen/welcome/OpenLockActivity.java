/*
 * Shows the screen that turns the custom lock on and then moves on to CloseSysLockActivity.
 * applyOpenLock saves the enabled state and sends the stored value to the service through
 * LockServiceConnector. The connector is bound in onCreate and unbound in onDestroy. The setting
 * is applied on creation, on button click and on Back, so it is saved whichever of these paths the
 * user takes.
 */
package com.cy.lockscreen.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cy.lockscreen.common.LockScreenActivity2;
import com.cy.lockscreen.util.LockScreenHelper;
import com.cy.lockscreen.util.LockServiceConnector;
import com.cy.lockscreen.util.ScreenMetrics;
import com.mj.lockscreen.R;

public class OpenLockActivity extends LockScreenActivity2 implements View.OnClickListener {
	private ImageView lockImage;
	private Button startLockBtn;
	private ScreenMetrics metrics;
	private LockServiceConnector lockService;

	private void applyOpenLock() {
		// The value is read back after saving, so the service gets whatever the helper stored. A
		// RemoteException is only printed; the saved state stays.
		LockScreenHelper.saveLockState(true);
		boolean isLockEnabled = LockScreenHelper.isLockEnabled();
		try {
			lockService.setRemoteLock(isLockEnabled);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	protected void initViews() {
		startLockBtn = (Button) findViewById(R.id.start_lock_btn);
		startLockBtn.setOnClickListener(this);
		lockImage = (ImageView) findViewById(R.id.start_lock_img);
		int w = metrics.getWidth();
		// Same scaling scheme as CloseSysLockActivity with other factors: a 720-px width gives a
		// height of 435 px and a width of 293 px.
		float px = w * 0.6046875f;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (dm.density < 1) {// ppi<160
			px = px * 6 / 7;
		}
		float pw = px * 0.6744186f;
		lockImage.getLayoutParams().height = (int) px;
		lockImage.getLayoutParams().width = (int) pw;
	}

	@Override
	public void onClick(View v) {
		// Calling finish() after starting the next screen removes this one from the back stack.
		applyOpenLock();
		Intent intent = new Intent(this, CloseSysLockActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metrics = new ScreenMetrics(this);
		lockService = new LockServiceConnector(this);
		lockService.bind();
		inflateContent(R.layout.activity_start_lock);
		initViews();
		applyOpenLock();
	}

	@Override
	protected void onDestroy() {
		if (lockService != null) {
			lockService.unbind();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The base result is still returned, so Back closes the activity after the setting is
			// saved.
			applyOpenLock();
		}
		return super.onKeyDown(keyCode, event);
	}
}
