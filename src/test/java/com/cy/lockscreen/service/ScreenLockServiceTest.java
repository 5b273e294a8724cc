/*
 * Robolectric tests for the screen lock service: how it starts from saved state, how settings and
 * the guide switch it over the binder, when screen off brings up the lock page, and how calls
 * interact with that page. `top` fakes the running-task list the service reads, and `call` sets
 * the phone's call state. `screenOff` broadcasts and reports which activity, if any, was started.
 * `bound` creates the service from the start intent the app queued, routes `bindService` to its
 * binder, connects a `LockServiceConnector` and sets locking before the test proceeds.
 */
package com.cy.lockscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.cy.lockscreen.LockScreenActivity;
import com.cy.lockscreen.SettingActivity;
import com.cy.lockscreen.util.LockScreenHelper;
import com.cy.lockscreen.util.LockServiceConnector;
import com.cy.lockscreen.welcome.OpenLockActivity;
import com.mj.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockServiceTest {
	/**
	 * Class name compared against started activity intents.
	 */
	private static final String LOCK = LockScreenActivity.class.getName();
	private final Application app = RuntimeEnvironment.getApplication();

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean keyguardOn() {
		// True while the system keyguard is left on; the tests expect it off whenever locking is
		// enabled.
		return shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t")).isEnabled();
	}

	private void top(Class<?> activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, activity);
		// A single task whose top activity is the given class.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private String screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// Consumes the next activity started on the application; null when screen off started
		// nothing.
		Intent started = shadowOf(app).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	private void call(int state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
	}

	/** The service created from the app's own start intent and bound; locking set over the binder. */
	private LockServiceConnector bound(boolean lockOn) throws Exception {
		// Takes the service start the app already queued, so the service sees the app's own
		// intent.
		Intent start = shadowOf(app).getNextStartedService();
		ScreenLockService service = Robolectric.buildService(ScreenLockService.class, start).create().startCommand(0, 1).get();
		// Makes `bindService` for that component hand back this service instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(start.getComponent(), service.onBind(start));
		LockServiceConnector connector = new LockServiceConnector(app);
		connector.bind();
		// Lets the connection callback run; `setRemoteLock` needs the bind to have connected.
		idle();
		connector.setRemoteLock(lockOn);
		// Settings on top means screen off is not skipped for an already showing lock page.
		top(SettingActivity.class);
		return connector;
	}

	@Test
	public void startsWithSavedStateAndRestarts() {
		Intent start = shadowOf(app).getNextStartedService();
		ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class, start).create().startCommand(0, 1);
		// With nothing saved, the keyguard stays on.
		assertTrue(keyguardOn());

		// Saved before the broadcast, so the restarted service reads locking on.
		LockScreenHelper.saveLockState(true);
		top(SettingActivity.class);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		idle();
		// The boot receiver queues another service start, which the test feeds to the same service
		// with start id 2; it switches the keyguard off but shows no lock page.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertFalse(keyguardOn());
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_RESTARTED).setPackage(app.getPackageName()));
		idle();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
		// A package-restart start does show the lock page straight away.
		assertEquals(LOCK, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		service.destroy();
		// Destroying the service queues a new start; a fresh instance reads the saved state and
		// disables the keyguard again.
		Intent again = shadowOf(app).getNextStartedService();
		Robolectric.buildService(ScreenLockService.class, again).create().startCommand(0, 1);
		assertFalse(keyguardOn());
	}

	@Test
	public void settingsAndGuideSwitchServiceOverBinder() throws Exception {
		bound(false);
		View toggle = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_item_btn_start_lock);
		idle();
		toggle.performClick();
		assertTrue(LockScreenHelper.isLockEnabled());
		assertFalse(keyguardOn());
		toggle.performClick();
		assertFalse(LockScreenHelper.isLockEnabled());
		assertTrue(keyguardOn());

		// The guide saves locking on in onCreate and sends it once the bind has connected.
		OpenLockActivity guide = Robolectric.buildActivity(OpenLockActivity.class).setup().get();
		// The guide's bind connects only when the looper runs.
		idle();
		assertTrue(LockScreenHelper.isLockEnabled());
		guide.findViewById(R.id.start_lock_btn).performClick();
		assertFalse(keyguardOn());
	}

	@Test
	public void screenOffShowsLockOnceAndNotInCall() throws Exception {
		// The service is created during a call: the call state it hears on listening counts.
		call(TelephonyManager.CALL_STATE_RINGING);
		// Ringing is set before `bound`, so the service hears it when it starts listening, and
		// screen off then shows nothing.
		LockServiceConnector connector = bound(true);
		assertNull(screenOff());
		call(TelephonyManager.CALL_STATE_IDLE);
		// The app has no task: the running-task list is empty.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		// Screen off with an empty task list still starts the lock page, with
		// `FLAG_ACTIVITY_NEW_TASK` set.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LOCK, lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		top(LockScreenActivity.class);
		// When the lock page is already on top, screen off starts nothing.
		assertNull(screenOff());
		top(SettingActivity.class);
		connector.setRemoteLock(false);
		// Once locking is switched off over the binder, screen off starts nothing either.
		assertNull(screenOff());
	}

	@Test
	public void callOverLockBringsItBack() throws Exception {
		bound(true);
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		// A call that ends with no lock page showing starts none.
		assertNull(shadowOf(app).getNextStartedActivity());

		// The service starts the lock at screen off: it comes up with the screen off.
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		// Built with the screen off, as when the service starts it at screen off.
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		idle();
		call(TelephonyManager.CALL_STATE_RINGING);
		// A ringing call finishes the lock page; when the call goes idle the lock page is started
		// again.
		assertTrue(lock.isFinishing());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(LOCK, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
