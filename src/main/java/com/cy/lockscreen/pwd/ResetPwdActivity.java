package com.cy.lockscreen.pwd;

import android.os.Bundle;

import com.cy.lockscreen.util.PasswordHelper;
import com.cy.lockscreen.util.ViewUtils;
import com.mj.lockscreen.R;

/**
 * Reset Pwd Page
 */
public class ResetPwdActivity extends BasePwdActivity implements
		PwdInputListener {

	// Store old-password, new-password
	private String oldPwd = "";
	/**
	 * Flow stage: an empty oldPwd means the old password is being verified, and an empty newPwd
	 * means a new one is being entered. Otherwise the repeat is being confirmed.
	 */
	private String newPwd = "";

	/**
	 * Verify entered old-pwd is correct.
	 * <p>
	 * If verification failure, display error message.
	 * 
	 * @param pwd
	 */
	private void verifyOldPwd(String pwd) {
		// Compares hashes, because only the hash of the password is saved.
		String md5 = PasswordHelper.md5(pwd);
		if (md5.equals(PasswordHelper.getSavedPassword())) {
			oldPwd = pwd;
			pwdView.setSignTvText(getString(R.string.pwd_title_input_new_pwd));
			pwdView.clearInput();
		} else {
			// Error Password, reset input.
			pwdView.setError(getString(R.string.pwd_title_error_pwd));
		}
	}

	/**
	 * Store entered new-pwd.
	 * 
	 * @param pwd
	 */
	private void setNewPwd(String pwd) {
		// Kept as plain text only in memory until confirmed. Only its hash is saved.
		newPwd = pwd;

		pwdView.setSignTvText(getString(R.string.pwd_title_repeat_pwd));
		pwdView.clearInput();
	}

	/**
	 * Verify repeat-new-pwd is equal to new-pwd.
	 * <p>
	 * If yes, save new-pwd; If not, display error message.
	 * 
	 * @param pwd
	 */
	private void confirmNewPwd(String pwd) {
		// On a mismatch newPwd is kept, so the user retries only the repeat entry, not the new
		// password.
		if (newPwd.equals(pwd)) {
			// Save password on confirm successfully.
			PasswordHelper.savePassword(PasswordHelper.md5(newPwd));

			// show toast after password set successfully
			ViewUtils.showToast(ResetPwdActivity.this,
					R.string.toast_success_reset_pwd);

			// Close setting page
			closePwd();
		} else {
			// Error Password, reset input.
			pwdView.setError(getString(R.string.pwd_title_not_epual_pwd));
		}
	}

	@Override
	public void onInputComplete(String pwd) {
		if (oldPwd == null || oldPwd.equals("")) {
			// Verify old pwd.
			verifyOldPwd(pwd);
		} else {
			if (newPwd == null || newPwd.equals("")) {
				// Input new pwd.
				setNewPwd(pwd);
			} else {
				// Verify two time pwd is equal.
				confirmNewPwd(pwd);
			}
		}
	}

	@Override
	public void onInputReset() {
		// Restores the prompt for the current stage, replacing any error text.
		if (oldPwd == null || oldPwd.equals("")) {
			pwdView.setSignTvText(getString(R.string.pwd_title_input_old_pwd));
		} else {
			if (newPwd == null || newPwd.equals("")) {
				pwdView.setSignTvText(getString(R.string.pwd_title_input_new_pwd));
			} else {
				pwdView.setSignTvText(getString(R.string.pwd_title_repeat_pwd));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!PasswordHelper.hasPassword()) {
			// 密码已经清空
			closePwd();
		}
		
		// Initialize textview
		titleTv.setText(R.string.setting_item_str_reset_pwd);

		// Register input listener
		if (pwdView != null) {
			pwdView.setOnPwdInputListener(ResetPwdActivity.this);
			pwdView.setSignTvText(getString(R.string.pwd_title_input_old_pwd));
		}
	}

}
