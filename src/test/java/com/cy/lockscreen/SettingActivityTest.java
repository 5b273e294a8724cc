/*
 * Tests the settings page and the pages it opens, with SettingActivity started from the launcher
 * intent. launch builds it, and next takes the next started activity's class name, or null. shown
 * gives the drawable resource an ImageView was created from, which is how a toggle's on or off
 * state is read. The tests cover the four toggles and the first-run guide, the rows that open
 * other pages, and the guide pages with the system password settings. They also cover the
 * screen-off path through the service, the text links and the saved wallpaper path.
 */
package com.cy.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cy.lockscreen.bg.BgSelectActivity;
import com.cy.lockscreen.guanggao.MaJunTestWebViewActivity;
import com.cy.lockscreen.pwd.ClearPwdActivity;
import com.cy.lockscreen.pwd.ResetPwdActivity;
import com.cy.lockscreen.pwd.SetPwdActivity;
import com.cy.lockscreen.service.ScreenLockService;
import com.cy.lockscreen.util.LockScreenHelper;
import com.cy.lockscreen.util.LockSettings;
import com.cy.lockscreen.util.PasswordHelper;
import com.cy.lockscreen.util.ViewUtils;
import com.cy.lockscreen.welcome.CloseSysLockActivity;
import com.cy.lockscreen.welcome.OpenLockActivity;
import com.mj.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<SettingActivity> launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SettingActivity.class, launcher).setup();
	}

	private String next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// Taking an intent removes it from the shadow's queue, so each call sees the next one.
		return i == null ? null : i.getComponent().getClassName();
	}

	private static int shown(Activity a, int id) {
		// The view must be an ImageView with a drawable; getCreatedFromResId reports the resource
		// it was loaded from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void togglesAreSavedAndShownAndTheFirstRunOpensTheGuide() {
		int[] ids = { R.id.setting_item_btn_start_lock, R.id.setting_item_btn_show_sys_title,
				R.id.setting_item_btn_12time, R.id.setting_item_btn_power_style };
		SettingActivity settings = launch().get();
		// The first launch starts the guide, and the second launch below starts nothing.
		assertEquals(OpenLockActivity.class.getName(), next());
		for (int id : ids) {
			// Each toggle starts off and shows on after one click, and that state is saved through
			// LockScreenHelper and LockSettings.
			assertEquals(R.drawable.setting_btn_off, shown(settings, id));
			settings.findViewById(id).performClick();
			assertEquals(R.drawable.setting_btn_on, shown(settings, id));
		}
		assertTrue(LockScreenHelper.isLockEnabled() && LockSettings.isShowSysTitle()
				&& LockSettings.isIs12HourTime() && LockSettings.isShowPowerPercent());
		settings = launch().get();
		assertNull(next());
		for (int id : ids) {
			assertEquals(R.drawable.setting_btn_on, shown(settings, id));
			settings.findViewById(id).performClick();
			assertEquals(R.drawable.setting_btn_off, shown(settings, id));
		}
		assertFalse(LockScreenHelper.isLockEnabled() || LockSettings.isShowSysTitle()
				|| LockSettings.isIs12HourTime() || LockSettings.isShowPowerPercent());
	}

	@Test
	public void rowsOpenTheirPagesAndResetNeedsAPassword() {
		ActivityController<SettingActivity> c = launch();
		SettingActivity settings = c.get();
		// Drops the guide the first launch started.
		next();
		View reset = settings.findViewById(R.id.setting_item_item_reset_pwd);
		// Without a password the reset row is hidden, and clicking it starts nothing.
		assertEquals(View.GONE, reset.getVisibility());
		reset.performClick();
		assertNull(next());
		settings.findViewById(R.id.setting_item_item_bg_select).performClick();
		assertEquals(BgSelectActivity.class.getName(), next());
		settings.findViewById(R.id.setting_item_btn_pwd).performClick();
		assertEquals(SetPwdActivity.class.getName(), next());
		PasswordHelper.savePassword(PasswordHelper.md5("1234"));
		// Pausing and resuming makes the page show the saved password. The reset row appears, the
		// password toggle reads on, and clicking it now opens ClearPwdActivity instead of
		// SetPwdActivity.
		c.pause().resume();
		assertEquals(View.VISIBLE, reset.getVisibility());
		assertEquals(R.drawable.setting_btn_on, shown(settings, R.id.setting_item_btn_pwd));
		settings.findViewById(R.id.setting_item_btn_pwd).performClick();
		assertEquals(ClearPwdActivity.class.getName(), next());
		reset.performClick();
		assertEquals(ResetPwdActivity.class.getName(), next());
	}

	@Test
	public void guideTurnsLockingOnAndOpensTheSystemPasswordSettings() {
		OpenLockActivity open = Robolectric.buildActivity(OpenLockActivity.class).setup().get();
		// Building the guide alone turns locking on.
		assertTrue(LockScreenHelper.isLockEnabled());
		open.findViewById(R.id.start_lock_btn).performClick();
		assertTrue(open.isFinishing());
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(CloseSysLockActivity.class.getName(), page.getComponent().getClassName());
		CloseSysLockActivity close = Robolectric.buildActivity(CloseSysLockActivity.class, page).setup().get();
		close.findViewById(R.id.close_sys_btn).performClick();
		// With no app for the system's set-password action the button starts nothing. Once one
		// resolves, the button starts it for a result, and a canceled result finishes the page.
		assertNull(shadowOf(app).getNextStartedActivity());
		ResolveInfo settingsApp = new ResolveInfo();
		settingsApp.activityInfo = new ActivityInfo();
		settingsApp.activityInfo.packageName = "com.android.settings";
		Intent sys = new Intent("android.app.action.SET_NEW_PASSWORD").addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(sys, settingsApp);
		close.findViewById(R.id.close_sys_btn).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(close).getNextStartedActivityForResult();
		assertEquals(sys.getAction(), asked.intent.getAction());
		shadowOf(close).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertTrue(close.isFinishing());
	}

	@Test
	public void guideLeftByHomeStillTurnsLockingOnInTheService() {
		Intent start = shadowOf(app).getNextStartedService();
		// The service the application queued is created, started and bound, so later binds reach
		// this instance.
		ScreenLockService service = Robolectric.buildService(ScreenLockService.class, start).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(start.getComponent(), service.onBind(start));
		launch();
		// The guide is paused and stopped as if left by Home, with the launcher as the top task;
		// screen-off must still start the lock page.
		Robolectric.buildActivity(OpenLockActivity.class, shadowOf(app).getNextStartedActivity()).setup().pause().stop();
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(home));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LockScreenActivity.class.getName(), next());
	}

	@Test
	public void textLinksOpenTheWebPageOfTheirType() {
		SettingActivity settings = launch().get();
		next();
		int[] links = { R.id.setting_item_tv_check_version, R.id.setting_item_zhichi_zuozhe, R.id.setting_item_tv_juanzeng_zhichi };
		for (int i = 0; i < links.length; i++) {
			// i % 2 gives types 0, 1, 0: the first and third links must load a url with type=0,
			// and the second must load type=1.
			int type = i % 2;
			settings.findViewById(links[i]).performClick();
			WebView web = Robolectric.buildActivity(MaJunTestWebViewActivity.class,
					shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.mini_webview);
			assertTrue(shadowOf(web).getLastLoadedUrl().contains("type=" + type));
			// Each web page must run JavaScript and have a WebViewClient set.
			assertTrue(web.getSettings().getJavaScriptEnabled());
			assertNotNull(shadowOf(web).getWebViewClient());
		}
	}

	@Test
	public void pagesShowTheSavedWallpaperOrElseTheFirstBundledOne() {
		// An empty path and a path outside lock_screen_img/ must be replaced by a bundled path; a
		// bundled path must be kept as saved.
		String[] saved = { "", "custom.png", "lock_screen_img/bg_03.png" };
		for (String path : saved) {
			ViewUtils.saveBgPath(app, path);
			SettingActivity settings = launch().get();
			// The content view's first child is the page root, whose first child must show the
			// wallpaper bitmap.
			ViewGroup page = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
			assertNotNull(((BitmapDrawable) ((ImageView) page.getChildAt(0)).getDrawable()).getBitmap());
			String now = LockSettings.getBackgroundPath();
			assertTrue(path.startsWith("lock_screen_img/") ? now.equals(path) : now.startsWith("lock_screen_img/"));
		}
	}
}
