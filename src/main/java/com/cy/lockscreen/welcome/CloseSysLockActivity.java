/*
 * Shows a screen that sends the user to the system's set-new-password settings, with its image,
 * text and margins sized from the screen width. A click opens those settings for result with
 * request code 222, and any result for that code closes this screen. metrics must be built in
 * onCreate before initViews runs, because every size is derived from it.
 */
package com.cy.lockscreen.welcome;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.lockscreen.common.LockScreenActivity2;
import com.cy.lockscreen.util.IntentResolver;
import com.cy.lockscreen.util.ScreenMetrics;
import com.mj.lockscreen.R;

public class CloseSysLockActivity extends LockScreenActivity2 implements View.OnClickListener {
	private RelativeLayout closeSysBtn;
	private ImageView closeSysImg;
	private TextView titleText, contentText;
	private ScreenMetrics metrics;

	protected void initViews() {
		closeSysBtn = (RelativeLayout) findViewById(R.id.close_sys_btn);
		closeSysBtn.setOnClickListener(this);
		closeSysImg = (ImageView) findViewById(R.id.close_sys_img);
		titleText = (TextView) findViewById(R.id.welocme_close_sys_lock);
		contentText = (TextView) findViewById(R.id.welocme_close_sys_lock_content);
		int w = metrics.getWidth();
		// Base size: a 720-px-wide screen gives 720 × 0.59375 = 427.5 px, which becomes the image
		// height.
		float px = w * 0.59375f;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Below density 1 the base shrinks by 6/7, so 427.5 becomes about 366.4.
		if (dm.density < 1) {// ppi<160
			px = px * 6 / 7;
		}
		// Image width, both text sizes and the margins are fixed fractions of px, so they scale
		// together. For px 427.5 the image is 293 × 427 px after truncation.
		float pw = px * 0.6868421f;
		closeSysImg.getLayoutParams().height = (int) px;
		closeSysImg.getLayoutParams().width = (int) pw;

		float titlePx = px * 0.05131579f;
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlePx);
		float contentPx = px * 0.030263158f;
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentPx);

		RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) closeSysBtn.getLayoutParams();
		// Left and top share one margin, the right margin is smaller and the bottom is zero. For
		// px 427.5 these are 33 and 22 px.
		int margin = (int) (px * 0.078947365f);
		int rightMargin = (int) (px * 0.05263158f);
		btnParams.setMargins(margin, margin, rightMargin, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code for request 222 closes the screen, a cancel included.
		if (requestCode == 222) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent setPwdIntent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
		setPwdIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// When no package resolves the intent, the click does nothing.
		String packageName = IntentResolver.getResolvedPackageName(this, setPwdIntent);
		if (packageName != null) {
			startActivityForResult(setPwdIntent, 222);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metrics = new ScreenMetrics(this);
		inflateContent(R.layout.activity_close_sys_lock);
		initViews();
	}
}
