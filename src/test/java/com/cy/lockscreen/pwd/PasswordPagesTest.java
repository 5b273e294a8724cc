/*
 * Tests for the set, reset and clear password pages, driven through their on-screen keypads.
 * `type` clicks keys by id and then advances the main looper 200 ms so the keypad's delayed check
 * runs; `says` compares the prompt line. The saved password is checked as `PasswordHelper.md5` of
 * the digits. Within a test the saved password carries over from one page to the next.
 */
package com.cy.lockscreen.pwd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.cy.lockscreen.util.PasswordHelper;
import com.mj.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordPagesTest {

	/** Clicks the keys ('<' is delete), then lets the keypad's delayed check run. */
	private static void type(Activity page, String keys) {
		for (char k : keys.toCharArray()) {
			// '<' maps to the delete key. Each digit maps to the id named "pwd_item_" plus that
			// digit, looked up at run time.
			int id = k == '<' ? R.id.pwd_delete_img
					: page.getResources().getIdentifier("pwd_item_" + k, "id", page.getPackageName());
			page.findViewById(id).performClick();
		}
		// Advances the looper clock by 200 ms so delayed checks fire; anything delayed longer
		// stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void says(Activity page, int resId) {
		assertEquals(page.getString(resId), ((TextView) page.findViewById(R.id.pwd_sign_tv)).getText().toString());
	}

	private static <T extends Activity> T open(Class<T> page) {
		return Robolectric.buildActivity(page).setup().get();
	}

	@Test
	public void setResetAndClearThePassword() {
		SetPwdActivity set = open(SetPwdActivity.class);
		// Four digits complete the first entry, and the page asks for it again.
		type(set, "1234");
		says(set, R.string.pwd_title_repeat_pwd);
		type(set, "1234");
		assertEquals(PasswordHelper.md5("1234"), PasswordHelper.getSavedPassword());
		assertEquals(set.getString(R.string.toast_success_set_pwd), ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());

		ResetPwdActivity reset = open(ResetPwdActivity.class);
		type(reset, "1234");
		says(reset, R.string.pwd_title_input_new_pwd);
		type(reset, "5678");
		says(reset, R.string.pwd_title_repeat_pwd);
		type(reset, "5678");
		assertEquals(PasswordHelper.md5("5678"), PasswordHelper.getSavedPassword());
		assertEquals(reset.getString(R.string.toast_success_reset_pwd), ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());

		ClearPwdActivity clear = open(ClearPwdActivity.class);
		type(clear, "5678");
		assertFalse(PasswordHelper.hasPassword());
		assertTrue(clear.isFinishing());
	}

	@Test
	public void mismatchShakesAndVibratesAndDeleteTakesBackADigit() {
		// Else Robolectric plays the whole shake at once, moving the clock past it and the vibration.
		ShadowChoreographer.setPaused(true);
		// "129<34" deletes the 9, so the first entry is 1234; 5678 then fails to match.
		SetPwdActivity set = open(SetPwdActivity.class);
		type(set, "129<34");
		type(set, "5678");
		says(set, R.string.pwd_title_not_epual_pwd);
		assertNotNull(set.findViewById(R.id.pwd_shake_ly).getAnimation());
		assertTrue(shadowOf(set.getSystemService(Vibrator.class)).isVibrating());
		assertFalse(PasswordHelper.hasPassword());
		// After the mismatch the first entry still stands, so typing 1234 completes and saves it.
		type(set, "1234");
		assertEquals(PasswordHelper.md5("1234"), PasswordHelper.getSavedPassword());
	}

	@Test
	public void wrongPasswordChangesNothingAndPagesCloseWhenNotNeeded() {
		// With nothing saved, the clear and reset pages close at once; once a password exists, the
		// set page does.
		assertTrue(open(ClearPwdActivity.class).isFinishing());
		assertTrue(open(ResetPwdActivity.class).isFinishing());
		PasswordHelper.savePassword(PasswordHelper.md5("1234"));
		assertTrue(open(SetPwdActivity.class).isFinishing());
		ClearPwdActivity clear = open(ClearPwdActivity.class);
		type(clear, "4321");
		says(clear, R.string.pwd_title_error_pwd);
		ResetPwdActivity reset = open(ResetPwdActivity.class);
		type(reset, "4321");
		says(reset, R.string.pwd_title_error_pwd);
		assertFalse(clear.isFinishing() || reset.isFinishing());
		// Two wrong entries leave the stored hash as it was, and the clear page then still accepts
		// 1234.
		assertEquals(PasswordHelper.md5("1234"), PasswordHelper.getSavedPassword());
		type(clear, "1234");
		assertFalse(PasswordHelper.hasPassword());
	}
}
