/*
 * Tests the lock page as a finger drives it inside its system-alert overlay window. build launches
 * LockScreenActivity, idles the main looper and takes the last overlay as page. drag, swipe and
 * ring send touches to the page's PagedScrollView, and type clicks keypad keys. records registers
 * Rows providers for the call log and SMS inbox, and install adds fake apps whose intent filters
 * decide which package opened() resolves. Each test saves settings or a password first, then
 * builds a fresh page to see them.
 */
package com.cy.lockscreen;

import static android.os.Looper.getMainLooper;
import static android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.lockscreen.common.PagedScrollView;
import com.cy.lockscreen.pwd.PwdKeypadView;
import com.cy.lockscreen.util.LockSettings;
import com.cy.lockscreen.util.PasswordHelper;
import com.cy.lockscreen.util.ViewUtils;
import com.mj.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lock page as a finger drives it in its overlay window.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private LockScreenActivity lock;
	private ViewGroup page;

	/** Rows at one uri: the projection's columns, then the values the selection args must equal. */
	static class Rows extends ContentProvider {
		/**
		 * Queries on any other uri get an empty cursor with the requested columns.
		 */
		private final Uri uri;
		/**
		 * Each row holds the projection's values in order, then one value per selection argument,
		 * so it needs at least that many entries.
		 */
		private final Object[][] rows;

		Rows(Uri uri, Object[]... rows) {
			this.uri = uri;
			this.rows = rows;
		}

		@Override
		public Cursor query(Uri u, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				boolean keep = u.equals(uri);
				// Values are compared as text, so the Integer 3 matches the argument "3". Example:
				// a three-column projection with args {"3", "1"} compares row[3] and row[4], so
				// only the first call-log row is kept.
				for (int i = 0; i < args.length; i++) keep &= args[i].equals(String.valueOf(row[projection.length + i]));
				if (keep) cursor.addRow(Arrays.copyOf(row, projection.length));
			}
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A missed new call 5 min ago, a message 10 s ago, and rows the lock must not ask for. */
	private void records() {
		// Times are set relative to now because the expected texts depend on age: the test reads
		// 301000 ms, just over five minutes, as "5" minutes and 10000 ms as now.
		long now = System.currentTimeMillis();
		// Each Rows is registered under its authority, so content queries to call_log and sms
		// reach it; of the SMS rows the test expects only the first, whose match value is 0.
		ShadowContentResolver.registerProviderInternal("call_log", new Rows(CallLog.Calls.CONTENT_URI,
				new Object[]{1, "5550001", now - 301000, 3, 1}, new Object[]{2, "5550002", now, 1, 1}, new Object[]{3, "5550003", now, 3, 0}));
		ShadowContentResolver.registerProviderInternal("sms", new Rows(Uri.parse("content://sms/inbox"),
				new Object[]{7, "5550007", now - 10000, 0}, new Object[]{8, "5550008", now, 1}));
	}

	/** Registers pkg's activity for the action and a data type (with a slash) or scheme, and host. */
	private void install(String pkg, String action, String data, String host) throws Exception {
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (data != null && data.contains("/")) filter.addDataType(data);
		else if (data != null) filter.addDataScheme(data);
		if (host != null) filter.addDataAuthority(host, null);
		ComponentName activity = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	private List<View> overlays() {
		List<View> views = new ArrayList<>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
			if (((WindowManager.LayoutParams) v.getLayoutParams()).type == TYPE_SYSTEM_ALERT) views.add(v);
		}
		return views;
	}

	private void build() {
		lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		idle();
		List<View> views = overlays();
		// Earlier builds in a test may leave their overlays attached, so the last listed overlay
		// is taken as this build's page.
		page = (ViewGroup) views.get(views.size() - 1);
	}

	private <T extends View> T child(Class<T> type) {
		for (int i = 0; i < page.getChildCount(); i++) {
			if (type.isInstance(page.getChildAt(i))) return type.cast(page.getChildAt(i));
		}
		return null;
	}

	private void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Screen coordinates of the view's center; drag can use them as they are because the pager
	 * fills the screen.
	 */
	private float[] center(int id) {
		View v = page.findViewById(id);
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
	}

	/** A finger on the pager (it fills the screen: raw and view points agree). */
	private void drag(float[] from, float[] to) {
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			float[] at = i == 0 ? from : to;
			MotionEvent e = MotionEvent.obtain(0, 10 * i, actions[i], at[0], at[1], 0);
			child(PagedScrollView.class).dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	private void swipe(int up) {
		// The finger starts a quarter of the way across and at 90% of the height; on a 1920-pixel
		// page, swipe(660) goes from y 1728 to 1068.
		float x = page.getWidth() / 4f, y = page.getHeight() * 0.9f;
		drag(new float[]{x, y}, new float[]{x, y - up});
	}

	/** Presses the ring and releases it on the view target. */
	private void ring(int target) {
		drag(center(R.id.lock_ring), center(target));
	}

	/** Keypad digits (x: delete), then past the 100 ms check; gives the shake running just after it. */
	private Animation type(String keys) {
		View keypad = child(PwdKeypadView.class);
		// 'x' clicks delete; any other character is looked up by name as the id pwd_item_<char>.
		for (char k : keys.toCharArray()) {
			keypad.findViewById(k == 'x' ? R.id.pwd_delete_img
					: app.getResources().getIdentifier("pwd_item_" + k, "id", app.getPackageName())).performClick();
		}
		Animation[] shake = new Animation[1];
		// The read is posted 100 ms ahead and idleFor(150) runs it, so shake holds the shake
		// layout's animation at that moment, or null if there is none; the array lets the lambda
		// set it.
		new Handler(getMainLooper()).postDelayed(() -> shake[0] = keypad.findViewById(R.id.pwd_shake_ly).getAnimation(), 100);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
		return shake[0];
	}

	private void closeDialogs(String reason) {
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
		idle();
	}

	/** The package of the app the lock started on closing. */
	private String opened() {
		assertClosed();
		return app.getPackageManager().resolveActivity(shadowOf(app).getNextStartedActivity(), 0).activityInfo.packageName;
	}

	private void assertClosed() {
		assertTrue(lock.isFinishing());
		assertFalse(overlays().contains(page));
	}

	@Test
	public void lockShowsWallpaperStatusBarRecordsAndRingAndKeepsKeys() throws Exception {
		ViewUtils.saveBgPath(app, "lock_screen_img/bg_02.png");
		records();
		build();
		ImageView bg = page.findViewById(R.id.lock_bg_img);
		assertEquals(page.getWidth(), bg.getWidth());
		assertEquals(page.getHeight(), bg.getHeight());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Decoding the asset as RGB_565 gives the expected pixel, which must equal the shown
		// bitmap's pixel at (45, 80).
		assertEquals(BitmapFactory.decodeStream(app.getAssets().open("lock_screen_img/bg_02.png"), null, options).getPixel(45, 80),
				((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(45, 80));

		View top = page.findViewById(R.id.lock_top_panel);
		assertNotNull(top.findViewById(R.id.title_title));
		assertTrue(top.getHeight() > 0);
		// The panel's center lies at half its height, so its top edge is at the top of the screen.
		assertEquals(top.getHeight() / 2f, center(R.id.lock_top_panel)[1], 0);

		ViewGroup rows = page.findViewById(R.id.lock_records);
		assertEquals(2, rows.getChildCount());
		// time_minutes_str marks the count with **, so the call row must read as 5 minutes; the
		// SMS row reads as now.
		assertEquals(app.getString(R.string.lock_record_call, "5550001", app.getString(R.string.time_minutes_str).replace("**", "5")),
				((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals(app.getString(R.string.lock_record_message, "5550007", app.getString(R.string.time_now_str)),
				((TextView) rows.getChildAt(1)).getText().toString());
		assertTrue(center(R.id.lock_ring)[1] > page.getHeight() * 0.7f);
		assertTrue(center(R.id.lock_targets)[1] > page.getHeight() * 0.7f);

		for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_CALL, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}) {
			// Each key's down must be consumed, and none of the five keys may finish the lock.
			assertTrue(lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
			lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertFalse(lock.isFinishing());

		LockSettings.saveShowSysTitle(true);
		build();
		assertNull(page.findViewById(R.id.lock_top_panel));
	}

	@Test
	public void swipeUpOrRingUnlocksOrShowsKeypad() {
		build();
		// A third of the page height is the edge. On a 1920-pixel page a 620-pixel swipe springs
		// back to scroll 0 and leaves the lock open, while a 660-pixel swipe closes it.
		int third = page.getHeight() / 3;
		swipe(third - 20);
		assertEquals(0, child(PagedScrollView.class).getScrollY());
		assertFalse(lock.isFinishing());
		swipe(third + 20);
		assertClosed();

		build();
		ring(R.id.lock_target_unlock);
		assertClosed();

		// With a password saved, the same swipe shows the keypad instead of closing the lock.
		PasswordHelper.savePassword(PasswordHelper.md5("1234"));
		build();
		swipe(third + 20);
		assertEquals(View.VISIBLE, child(PwdKeypadView.class).getVisibility());
		assertFalse(lock.isFinishing());
	}

	@Test
	public void ringTargetsAndRecordRowsOpenTheirApps() throws Exception {
		install("cam", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, null, null);
		install("dial", Intent.ACTION_DIAL, "tel", null);
		install("sms", Intent.ACTION_SENDTO, "smsto", null);
		install("log", Intent.ACTION_VIEW, "vnd.android.cursor.dir/calls", null);
		install("threads", Intent.ACTION_VIEW, "content", "mms-sms");
		records();
		// Messages falls back to smsto: until an app shows the conversations; then the two record rows.
		int[] targets = {R.id.lock_target_camera, R.id.lock_target_phone, R.id.lock_target_messages, R.id.lock_target_messages, 0, 1};
		String[] apps = {"cam", "dial", "sms", "mms", "log", "threads"};
		for (int i = 0; i < apps.length; i++) {
			// mms is installed only before the fourth build, so the third ring on messages still
			// goes to sms.
			if (i == 3) install("mms", Intent.ACTION_MAIN, "vnd.android-dir/mms-sms", null);
			build();
			if (i < 4) ring(targets[i]);
			else ((ViewGroup) page.findViewById(R.id.lock_records)).getChildAt(targets[i]).performClick();
			assertEquals(apps[i], opened());
		}
	}

	@Test
	public void keypadOpensShortcutOnlyAfterRightDigits() throws Exception {
		install("cam", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, null, null);
		PasswordHelper.savePassword(PasswordHelper.md5("1234"));
		build();
		PwdKeypadView keypad = child(PwdKeypadView.class);
		// Releasing the ring on the hint leaves the keypad gone, while releasing it on the camera
		// target shows the keypad because a password is set.
		ring(R.id.lock_hint);
		assertEquals(View.GONE, keypad.getVisibility());
		ring(R.id.lock_target_camera);
		assertEquals(View.VISIBLE, keypad.getVisibility());
		// Wrong digits must start a shake, show the error title, vibrate and start nothing.
		assertNotNull(type("4321"));
		assertEquals(app.getString(R.string.pwd_title_error_pwd), ((TextView) keypad.findViewById(R.id.pwd_sign_tv)).getText().toString());
		assertNotNull(shadowOf((Vibrator) lock.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertFalse(lock.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The x deletes the 9, leaving 1234, which opens the camera app.
		type("129x34");
		assertEquals("cam", opened());
	}

	@Test
	public void ringingCallClosesLock() {
		// The system status bar: ShadowTelephonyManager calls its listeners over its live map, which
		// the own status bar's signal listener leaves (as the lock closes) in the middle of the call.
		LockSettings.saveShowSysTitle(true);
		build();
		shadowOf((TelephonyManager) lock.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertClosed();
	}

	@Test
	public void powerMenuClosesLockOrShowsKeypad() {
		build();
		// The homekey reason leaves the lock open and globalactions closes it; with a password
		// set, globalactions shows the keypad instead.
		closeDialogs("homekey");
		assertFalse(lock.isFinishing());
		closeDialogs("globalactions");
		assertClosed();

		PasswordHelper.savePassword(PasswordHelper.md5("1234"));
		build();
		closeDialogs("globalactions");
		assertEquals(View.VISIBLE, child(PwdKeypadView.class).getVisibility());
		assertFalse(lock.isFinishing());
	}
}
