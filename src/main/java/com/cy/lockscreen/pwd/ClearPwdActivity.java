/*
 * Removes the saved lock password after the user re-enters it. Each four-digit entry from the
 * inherited keypad is hashed and compared with the stored hash. A match clears the password and
 * closes the page, and a mismatch shows an error.
 */
package com.cy.lockscreen.pwd;

import android.os.Bundle;

import com.cy.lockscreen.util.PasswordHelper;
import com.mj.lockscreen.R;

/**
 * 清除密码
 */
public class ClearPwdActivity extends BasePwdActivity implements
		PwdInputListener {

	@Override
	public void onInputComplete(String input) {
		String md5Pwd = PasswordHelper.md5(input);
		String savedPwd = PasswordHelper.getSavedPassword();

		if (md5Pwd.equals(savedPwd)) {
			PasswordHelper.clearPassword();
			closePwd();
		} else {
			// Error Password. reset input.
			pwdView.setError(getString(R.string.pwd_title_error_pwd));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// finish() does not end this method, so the title and listener setup below still run.
		if (!PasswordHelper.hasPassword()) {
			// has cleared password
			closePwd();
		}

		// Initialize textview
		titleTv.setText(R.string.pwd_item_str_verify_pwd);

		// Register input listener
		if (pwdView != null) {
			pwdView.setOnPwdInputListener(ClearPwdActivity.this);
			pwdView.setSignTvText(getString(R.string.pwd_title_input_pwd));
		}
	}

	@Override
	public void onInputReset() {
		pwdView.setSignTvText(getString(R.string.pwd_title_input_pwd));
	}

}
