package com.cy.lockscreen.pwd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.lockscreen.common.LockScreenActivity2;
import com.cy.lockscreen.util.ScreenMetrics;
import com.mj.lockscreen.R;

/**
 * Base pwd activity
 */
public class BasePwdActivity extends LockScreenActivity2 implements
		View.OnClickListener {

	/*
	 * Keypad config
	 */
	private ScreenMetrics pwdConfig;

	protected TextView titleTv;

	// pwd keypad layout
	private LinearLayout contentLy;
	public PwdKeypadView pwdView;

	// back btn
	private ImageView backImg;

	/**
	 * Initialize pwd view
	 */
	protected void initViews() {
		backImg = (ImageView) findViewById(R.id.pwd_back_img);
		backImg.setOnClickListener(this);

		// title-view
		titleTv = (TextView) findViewById(R.id.pwd_title_tv);

		// content-view
		contentLy = (LinearLayout) findViewById(R.id.pwd_content_ly);

		pwdView = new PwdKeypadView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		contentLy.addView(pwdView, lp);

		// Builds the keypad sized from the screen width. This must run before any error or delete
		// action, because those use views created here.
		pwdView.initLayout(pwdConfig.getWidth());
	}

	/**
	 * Releases vibration and animation early. onDestroy releases again, so release() is called
	 * twice on this path.
	 */
	protected void closePwd() {
		// Release pwd resource
		if (pwdView != null) {
			pwdView.release();
		}
		
		// Close this page
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pwd_back_img: {
			// close pwd
			closePwd();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the parent's onCreate
		// runs.
		this.loadScaled = true;

		super.onCreate(savedInstanceState);

		// Initialize size for pwd view keypad, message input view
		pwdConfig = new ScreenMetrics(this);

		// The content has to be inflated before initViews looks up the back button, title and
		// content views.
		this.inflateContent(R.layout.activity_pwd);

		// Initialize views
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Release pwd resource
		if (pwdView != null) {
			pwdView.release();
		}
		
		super.onDestroy();
		
	}

}
