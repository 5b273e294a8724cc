/*
 * Shows a lock screen as a view tree inside an overlay window, on top of a fully transparent
 * activity. The view tree is built in onCreate from wallpaper bitmaps, a paged scroll view and an
 * optional password keypad. Screen on and off broadcasts reset the lock and start or stop its
 * animation, and the close-dialog receiver is registered only while the screen is on. Touches,
 * shortcut tasks and record clicks all go through startLockOrIntent. It either shows the keypad
 * and holds the intent until the right password arrives, or finishes at once. finishWithIntent
 * launches a resolvable intent, tears down the overlay once and finishes; onDestroy frees bitmaps
 * and the service binding.
 */
package com.cy.lockscreen;

import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cy.lockscreen.common.BaseLockActivity;
import com.cy.lockscreen.common.PagedScrollView;
import com.cy.lockscreen.common.ScrollListener;
import com.cy.lockscreen.pwd.PwdInputListener;
import com.cy.lockscreen.pwd.PwdKeypadView;
import com.cy.lockscreen.system.LockActionListener;
import com.cy.lockscreen.system.OverlayWindow;
import com.cy.lockscreen.system.LockScreenController;
import com.cy.lockscreen.system.LockScreenLayout;
import com.cy.lockscreen.system.PhoneStateMonitor;
import com.cy.lockscreen.system.RecordItemListener;
import com.cy.lockscreen.util.IntentResolver;
import com.cy.lockscreen.util.LockServiceConnector;
import com.cy.lockscreen.util.LockSettings;
import com.cy.lockscreen.util.Logger;
import com.cy.lockscreen.util.PasswordHelper;
import com.cy.lockscreen.util.ScreenMetrics;
import com.cy.lockscreen.util.ViewUtils;
import com.mj.lockscreen.R;

public class LockScreenActivity extends BaseLockActivity implements LockActionListener, RecordItemListener, ScrollListener, PwdInputListener {
	String tag = LockScreenActivity.class.getSimpleName();
	/** 当前拉拽手势按下 */
	private boolean touchDown;
	/** 是否正在通话中 */
	boolean ringing;
	/**
	 * Guards finishLock so that its teardown runs only once. onDestroy clears it again after its
	 * own call.
	 */
	private boolean finishing;
	/**
	 * Held while the keypad is shown and launched by onInputComplete after a correct password.
	 * resetLockState clears it.
	 */
	private Intent pendingIntent;
	private RelativeLayout lockContainer;
	private LinearLayout contentLayer;
	private LinearLayout backgroundLayer;
	private PagedScrollView pagedView;

	private PwdKeypadView keypad;
	/**
	 * finishLock sets this to null. After that, startLockOrIntent no longer shows the keypad and
	 * finishes directly.
	 */
	private OverlayWindow lockHost;
	private LockScreenLayout lockLayout;
	private LockScreenController lockImages;
	private ScreenMetrics metrics;
	private PhoneStateMonitor phoneStateMonitor;
	LockServiceConnector lockServiceConnector;
	/** 关闭狀態欄的廣播收發器 */
	private CloseDialogReceiver closeDialogReceiver;
	/** ACTION_CLOSE_SYSTEM_DIALOGS(关闭狀態欄廣播的Action) */
	String closeDialogAction = Intent.ACTION_CLOSE_SYSTEM_DIALOGS;
	/** 关闭狀態欄的廣播收發器是否注冊了  */
	private boolean closeReceiverRegistered;
	/***
	 *
	 * @param pendingIntent
	 *            pedding的intent
	 */
	void startLockOrIntent(Intent pendingIntent) {
		// Without a saved password, or once the overlay is gone, the intent is acted on at once.
		// It may be null, which just unlocks.
		if (PasswordHelper.hasPassword() && lockHost != null) {
			showPassword();
			this.pendingIntent = pendingIntent;
		} else {
			finishWithIntent(pendingIntent);
		}
	}

	private void addLockView(View view) {
		// Null views and views already inside contentLayer are skipped, so a repeated call adds
		// nothing. Each page gets the full screen width and height.
		if (view != null && contentLayer != null && !contentLayer.equals(view.getParent())) {
			int h = metrics.getHeight();

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(metrics.getWidth(), h);
			contentLayer.addView(view, lp);
		}
	}

	/**
	 * 锁之后，点击执行pedding的意图，pedding意图为空就不执行
	 *
	 * @param pedding
	 *            锁之后执行的意图
	 */
	void finishWithIntent(Intent pedding) {
		// The intent is started only if IntentResolver finds a package for it. A null or
		// unresolvable intent just ends the lock.
		String packageName = null;
		if (pedding != null) {
			packageName = IntentResolver.getResolvedPackageName(this, pedding);
		}
		if (null != packageName) {
			startActivity(pedding);
		}
		// While a call is ringing, fromUser is false.
		finishLock(!ringing);
		Logger.logError(tag, "finish");
		finish();
	}

	private void finishLock(boolean fromUser) {
		if (!finishing) {
			finishing = true;
			unregisterScreenReceiver();
			// If the screen is on, this runs onScreenOff first, which resets state, unregisters
			// the close-dialog receiver and stops the animation. All of that happens before the
			// overlay is removed.
			checkScreenOff();

			if (lockLayout != null) {
				lockLayout.finish(fromUser);
			}
			// The container leaves the overlay only if the lock layout was built, but lockHost is
			// dropped either way.
			if (lockHost != null) {
				if (lockLayout != null) {
					if (lockContainer != null) {
						lockHost.removeOverlayView(lockContainer);
					}
				}
				lockHost = null;
			}
		}
	}

	/**
	 * Light mode uses the scaled wallpaper and a plain colour on both panels. Dark mode uses the
	 * blurred wallpaper and the two crops that initLockViews prepared.
	 */
	private void updateLockBackground(boolean isLight) {
		if (lockLayout == null || lockImages == null) {
			return;
		}
		if (lockLayout.getBackgroundImage() != null) {
			lockLayout.getBackgroundImage().setImageBitmap(isLight ? lockImages.getScaledBitmap() : lockImages.getBlurredBitmap());
		}

		if (lockLayout.getLeftPanel() != null) {
			lockLayout.getLeftPanel().setBackgroundDrawable(
					isLight ? getResources().getDrawable(R.color.lock_screen_light_bg_color) : new BitmapDrawable(lockImages.getCropBitmap()));
		}

		if (lockLayout.getBottomPanel() != null) {
			lockLayout.getBottomPanel().setBackgroundDrawable(
					isLight ? getResources().getDrawable(R.color.lock_screen_light_bg_color) : new BitmapDrawable(lockImages.getSecondCropBitmap()));
		}
	}

	private void initCallListener() {
		phoneStateMonitor = new PhoneStateMonitor(this);
		phoneStateMonitor.setCallback(new CallStateListener(this));
		phoneStateMonitor.startListening();
	}

	private void initContainer() {
		lockContainer = new RelativeLayout(this);
		// lockHost must already exist, so initLockScreen creates it before calling this.
		lockHost.addOverlayView(lockContainer);
	}

	private void initLockLayers() {
		pagedView = new PagedScrollView(this);
		lockContainer.addView(pagedView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		contentLayer = new LinearLayout(this);
		contentLayer.setOrientation(LinearLayout.VERTICAL);
		pagedView.addView(contentLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The maximum scroll is a third of the screen height, for example 640 on a 1920-pixel
		// screen.
		pagedView.setMaxlength(metrics.getHeight() / 3);
	}

	private void initPasswordView() {
		if (PasswordHelper.hasPassword()) {
			keypad = new PwdKeypadView(this);
			// Falls back to the blurred wallpaper when no scaled bitmap exists.
			keypad.setBackgroundDrawable(new BitmapDrawable(lockImages.getScaledBitmap() != null ? lockImages.getScaledBitmap() : lockImages.getBlurredBitmap()));
			keypad.initLayout(metrics.getHeight());
			keypad.setOnPwdInputListener(this);
			keypad.setSignTvText(getString(R.string.pwd_title_input_pwd));
			// The bottom padding is 0.046875 of the height, for example 90 pixels on a 1920-pixel
			// screen.
			keypad.setRootPadding(0, 0, 0, (int) (metrics.getHeight() * 0.046875f));
			keypad.applyMidBackground();
			// The keypad starts hidden; showPassword brings it to the top when needed.
			ViewUtils.hide(keypad);
			lockContainer.addView(keypad, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}

	private void initLockViews() {
		lockLayout = new LockScreenLayout(this);
		lockLayout.setRecordListener(this);
		lockLayout.setActionListener(this);
		lockLayout.setMetrics(metrics);
		lockLayout.initLayout();

		// The left panel gets its cropped wallpaper only when the system title is not shown.
		if (!LockSettings.isShowSysTitle()) {
			if (lockLayout.getLeftPanel() != null) {
				// 准备左侧图片
				lockImages.updateCropBitmap(metrics.getWidth(), metrics.getStatusBarHeight(), metrics.getHeight());
				lockLayout.getLeftPanel().setBackgroundDrawable(new BitmapDrawable(lockImages.getCropBitmap()));
			}
		}
		// For a 1920-pixel screen and a 200-pixel bottom panel, the crop call gets the width, 200,
		// 1720 and 1920.
		View bottom = lockLayout.getBottomPanel();
		if (bottom != null) {
			// 准备底部图片
			lockImages.updateSecondCropBitmap(metrics.getWidth(), bottom.getLayoutParams().height, metrics.getHeight() - bottom.getLayoutParams().height,
					metrics.getHeight());
			lockLayout.getBottomPanel().setBackgroundDrawable(new BitmapDrawable(lockImages.getSecondCropBitmap()));
		}
		lockLayout.getBackgroundImage().setImageBitmap(lockImages.getBlurredBitmap());
	}

	private void setupWindowFlags() {
		Window w = getWindow();
		// These flags let the window appear over the keyguard and dismiss it. Alpha 0 makes the
		// activity window itself invisible, leaving the overlay as what the user sees.
		w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.alpha = 0;
		w.setAttributes(lp);
	}

	/***
	 * 重置锁屏初始状态
	 */
	private void resetLockState() {
		if (keypad != null) {
			keypad.clearInput();
			keypad.setSignTvText(getString(R.string.pwd_title_input_pwd));
		}

		if (pagedView != null) {
			ViewUtils.showOnTop(pagedView);
			pagedView.goToPage(0);
		}

		// Returns to page 0 with the lock page on top and empties the keypad. Dropping
		// pendingIntent stops a later correct password from launching an old target.
		updateLockBackground(lockLayout.isLight());

		pendingIntent = null;
	}

	/**
	 *隐藏锁屏主页
	 */
	private void hideLock() {
		if (pagedView != null) {
			ViewUtils.hide(pagedView);
		}
	}

	/**
	 * 显示锁屏密码输入
	 */
	private void showPassword() {
		if (keypad != null) {
			ViewUtils.showOnTop(keypad);
		}
	}

	/**
	 * 注册关闭狀態欄的廣播接收者
	 */
	private void registerCloseDialogReceiver() {
		IntentFilter ifl = new IntentFilter();
		ifl.addAction(closeDialogAction);
		// The flag prevents a second registration. The filter is built on each call but only used
		// when the receiver is not yet registered.
		if (!closeReceiverRegistered) {
			if (closeDialogReceiver == null) {
				closeDialogReceiver = new CloseDialogReceiver(this);
			}
			registerReceiver(closeDialogReceiver, ifl);
			closeReceiverRegistered = true;
		}
	}

	/**
	 * 取消注册关闭状态栏的广播
	 */
	private void unregisterCloseDialogReceiver() {
		if (closeReceiverRegistered) {
			if (closeDialogReceiver != null) {
				unregisterReceiver(closeDialogReceiver);
			}
			closeReceiverRegistered = false;
		}

	}
	/**
	 * Called by ScreenStateReceiver on SCREEN_ON and by checkScreenOn during onCreate.
	 */
	final void onScreenOn() {
		Logger.logError(tag, "workScreen");
		registerCloseDialogReceiver();
		resetLockState();
		if (lockLayout != null) {
			lockLayout.startAnimation();
		}
	}

	/**
	 * Resetting here means the next screen-on starts on page 0 with no pending intent.
	 */
	final void onScreenOff() {
		Logger.logError(tag, "stopScreen");
		resetLockState();
		unregisterCloseDialogReceiver();
		if (lockLayout != null) {
			lockLayout.stopAnimation();
		}
	}

	private void checkScreenOn() {
		if (isScreenOn()) {
			onScreenOn();
		}
	}

	private void checkScreenOff() {
		if (isScreenOn()) {
			onScreenOff();
		}
	}
	private boolean isScreenOn() {
		PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		return mPowerManager.isScreenOn();
	}

	/**
	 * 注册屏幕亮屏广播
	 */
	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The highest priority lets this receiver be among the first to see screen on and off
		// broadcasts.
		filter.setPriority(Integer.MAX_VALUE);
		if (!screenReceiverRegistered) {
			if (screenReceiver == null)
				screenReceiver = new ScreenStateReceiver(this);
			registerReceiver(screenReceiver, filter);
			screenReceiverRegistered = true;
		}

	}

	/**
	 * 取消屏幕亮屏的注册广播
	 */
	private void unregisterScreenReceiver() {
		// screenReceiverRegistered is cleared even when screenReceiver is null, so a later
		// registerScreenReceiver can register again.
		if (screenReceiverRegistered) {
			if (screenReceiver != null)
				unregisterReceiver(screenReceiver);
			screenReceiverRegistered = false;
		}
	}

	/**添加屏幕亮屏的广播*/
	private ScreenStateReceiver screenReceiver;
	/**屏幕亮屏的广播是否注册*/
	private boolean screenReceiverRegistered;

	/**
	 * An empty hook, called from onCreate and from onNewIntent after setIntent.
	 */
	protected void initIntent() {
	}

	@Override
	public void onIntentTask(int t) {
		Logger.logError(tag, "onIntentTasks+" + t);
		// Task codes map to actions: 3 opens the camera, 4 the dialer, 5 an SMS compose, and 6 the
		// messaging app. Codes -1 and 2 simply unlock, and any other code does nothing.
		switch (t) {
		case 3:
			Intent cemera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			this.startLockOrIntent(cemera);
			break;
		case 6:
			Intent messageIntent = new Intent(Intent.ACTION_MAIN);
			messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
			messageIntent.setType("vnd.android-dir/mms-sms");

			// If nothing handles the mms-sms type, case 6 falls back to the same SENDTO "smsto:"
			// intent as case 5.
			if (IntentResolver.getResolvedPackageName(this, messageIntent) == null) {
				messageIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			}
			startLockOrIntent(messageIntent);
			break;
		case 4:
			Intent dialing = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
			dialing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startLockOrIntent(dialing);
			break;
		case -1:
			startLockOrIntent(null);
			break;
		case 2:
			startLockOrIntent(null);
			break;
		case 5:
			Uri smsUri = Uri.parse("smsto:");
			startLockOrIntent(new Intent(Intent.ACTION_SENDTO, smsUri));
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrolled(int l, int t, int oldl, int oldt) {
		if (backgroundLayer != null) {
			// Alpha falls as the scroll offset grows. At t = 0 it is 255, and at half the screen
			// height it is (0.5 × 255) → 127. Offsets outside 0 to height are clamped into 0..255.
			float r = (float) (metrics.getHeight() - t) / (float) metrics.getHeight();
			int a = (int) (r * 255);
			if (a > 255)
				a = 255;
			if (a < 0)
				a = 0;
			backgroundLayer.getBackground().setAlpha(a);
		}
	}

	@Override
	public void onRecordClick(Uri uri, long id, String number) {
		Intent intent = new Intent();

		// For the call-log URI this opens the calls list, falling back to ACTION_CALL_BUTTON. For
		// other URIs it views the row with this id, falling back to an SMS to number.
		if (uri.equals(CallLog.Calls.CONTENT_URI)) {
			intent = new Intent(Intent.ACTION_VIEW, null);
			intent.setType("vnd.android.cursor.dir/calls");
			if (IntentResolver.getResolvedPackageName(this, intent) == null)
				intent = new Intent().setAction(Intent.ACTION_CALL_BUTTON);
		} else {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(ContentUris.withAppendedId(uri, id));
			if (IntentResolver.getResolvedPackageName(this, intent) == null) {
				Uri mUri = Uri.parse("smsto:" + number);
				intent = new Intent(Intent.ACTION_SENDTO, mUri);
			}
		}
		// If even the fallback intent resolves to no package, the click is ignored and the lock
		// stays.
		if (IntentResolver.getResolvedPackageName(this, intent) != null) {
			startLockOrIntent(intent);
		}
	}

	@Override
	public void onLockScreenTouch(View tv, int action) {
		Logger.logError(tag, "onLockScreenTouch" + action);
		// Code -1 records a press, and 1 shows the keypad. Code 4 hides the lock page when no
		// press was recorded and otherwise resets it. Both 1 and 4 clear the press flag.
		switch (action) {
		case -1:
			touchDown = true;
			break;
		case 1:
			touchDown = false;
			showPassword();
			break;
		case 4:
			if (!touchDown) {
				hideLock();
			} else {
				// 重置锁屏
				resetLockState();
			}
			touchDown = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onInputComplete(String password) {
		if (keypad != null) {
			// The input is hashed with PasswordHelper.md5 and compared with the saved value. Null
			// or empty input always takes the error branch.
			if (password != null && !password.equals("") && PasswordHelper.md5(password).equals(PasswordHelper.getSavedPassword())) {
				finishWithIntent(pendingIntent);
			} else {
				keypad.setError(getString(R.string.pwd_title_error_pwd));
			}
		}
	}

	@Override
	public void onBackgroundChanged(boolean light) {
		updateLockBackground(light);
	}

	/**
	 * Order matters: the wallpaper bitmaps must exist before the keypad and panels use them, and
	 * the container must sit in the overlay before the layers go into it. The lock page is added
	 * before the black background page, so it is page 0.
	 */
	protected void initLockScreen() {
		metrics = new ScreenMetrics(this);
		lockHost = new OverlayWindow(this);
		lockImages = new LockScreenController(this);
		lockImages.loadWallpaper();
		lockImages.scaleBitmap();
		lockImages.createBlurredBitmap();

		initContainer();
		initPasswordView();
		initLockLayers();
		initLockViews();

		addLockView(lockLayout.getRootView());
		backgroundLayer = new LinearLayout(this);
		backgroundLayer.setBackgroundResource(R.color.black);
		addLockView(backgroundLayer);
		pagedView.setTouchChids(lockLayout.touchChildIds);
		pagedView.setOnTouchHelperListener(lockLayout);
		pagedView.setOnScrollListener(this);
		initCallListener();
	}

	@Override
	public void onPageChanged(int index) {
		// Page 0 shows the black layer fully opaque; any other page makes it transparent.
		if (backgroundLayer != null) {
			if (index == 0) {
				backgroundLayer.getBackground().setAlpha(255);
			} else {
				backgroundLayer.getBackground().setAlpha(0);
			}
		}
	}

	@Override
	public void onInputReset() {
		if (keypad != null) {
			keypad.setSignTvText(getString(R.string.pwd_title_input_pwd));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logError(tag, "onCreate");
		// With the system title shown, only the title feature is dropped; otherwise the window is
		// made full screen.
		if (LockSettings.isShowSysTitle()){
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}else{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}


		initIntent();
		initLockScreen();
		setupWindowFlags();
		super.onCreate(savedInstanceState);
		lockServiceConnector = new LockServiceConnector(this);
		lockServiceConnector.bind();

		// No SCREEN_ON broadcast arrives for a screen that is already on, so the on-state setup
		// runs here. The screen receiver is registered only afterwards.
		checkScreenOn();
		// 注册屏幕亮屏广播
		registerScreenReceiver();
	}

	@Override
	protected void onDestroy() {
		Logger.logError(tag, "onDestroy");
		if (phoneStateMonitor != null) {
			phoneStateMonitor.stopListening();
		}
		// finishLock does nothing if finishWithIntent already ran it. The guard is then cleared.
		finishLock(!ringing);
		finishing = false;
		if (keypad != null) {
			keypad.release();
			// The views drop their bitmaps before recycleBitmaps runs further down.
			keypad.setBackgroundDrawable(null);
		}
		if (lockLayout != null) {
			if (lockLayout.getBackgroundImage() != null) {
				lockLayout.getBackgroundImage().setImageBitmap(null);
			}
			if (lockLayout.getBottomPanel() != null) {
				lockLayout.getBottomPanel().setBackgroundDrawable(null);
			}
			if (lockLayout.getLeftPanel() != null) {
				lockLayout.getLeftPanel().setBackgroundDrawable(null);
			}
		}
		if (lockServiceConnector != null) {
			lockServiceConnector.unbind();
		}
		if (lockImages != null) {
			lockImages.recycleBitmaps();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCanRetrun = true;
		// The listed keys return true without reaching super, so they are consumed. All other keys
		// get the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_SYM:
			break;
		default:
			isCanRetrun = super.onKeyDown(keyCode, event);
			break;
		}
		return isCanRetrun;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A null intent skips setIntent and the hook but is still passed to super.
		if (intent != null) {
			setIntent(intent);
			initIntent();
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logError(tag, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logError(tag, "onResume");
	}

}
