/*
 * Runs the app's start on Robolectric. It creates and binds the service the application started,
 * opens the launcher page and taps its start-lock toggle. It then sends a screen-off broadcast
 * with the settings page as the top task and follows the started activities to the lock page. save
 * draws the settings window and the lock's system-alert overlay into PNG files, and step prints
 * each stage. Each stage relies on state the previous one left, so the order matters.
 */
package com.cy.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.cy.lockscreen.service.ScreenLockService;
import com.mj.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The app's start on Robolectric, run by the README's start command: does the phone's part and
 * saves the settings page and the lock overlay under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static void step(String s) {
		System.out.println("[start] " + s);
	}

	private static void save(View view, String name) throws Exception {
		// The bitmap takes the view's laid-out size, so the view must already have been measured
		// and laid out; createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		step("saved " + file.getPath() + " (" + view.getWidth() + "x" + view.getHeight() + ")");
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedService removes the intent from the shadow's queue, so this is the first
		// service start the application recorded.
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		step("the application asked for " + serviceIntent.getComponent().getClassName());
		ScreenLockService service = Robolectric.buildService(ScreenLockService.class, serviceIntent).create()
				.startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(serviceIntent.getComponent(), service.onBind(serviceIntent));
		step("service created and bound");

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		step("launched " + launcher.getComponent().getClassName());
		save(settings.getWindow().getDecorView(), "settings.png");

		settings.findViewById(R.id.setting_item_btn_start_lock).performClick();
		step("tapped the start-lock toggle");

		// The shadow ActivityManager will report a single task whose top activity is the settings
		// page while the screen-off broadcast is handled.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, SettingActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		step("screen off");

		Intent lockIntent = shadowOf(app).getNextStartedActivity();
		// Started activities come out in order; the loop skips those that are not the lock page
		// and stops at null once the queue is empty.
		while (lockIntent != null && !LockScreenActivity.class.getName().equals(lockIntent.getComponent().getClassName())) {
			lockIntent = shadowOf(app).getNextStartedActivity();
		}
		Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		step("the service started " + lockIntent.getComponent().getClassName());
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
			// Only system-alert windows are saved, which singles out the lock overlay; if several
			// match, each overwrites lock.png.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
				save(view, "lock.png");
			}
		}
	}
}
