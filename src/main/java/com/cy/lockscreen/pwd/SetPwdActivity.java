package com.cy.lockscreen.pwd;

import android.os.Bundle;

import com.cy.lockscreen.util.PasswordHelper;
import com.cy.lockscreen.util.ViewUtils;
import com.mj.lockscreen.R;

/**
 * Set Pwd Page
 */
public class SetPwdActivity extends BasePwdActivity implements
		PwdInputListener {

	// Store first entered pwd.
	private String firstPwd;

	/**
	 * Entered and store first pwd.
	 * 
	 * @param input
	 */
	private void saveFirstPwd(String input) {
		firstPwd = input;

		// Remove the first entered pwd.
		pwdView.setSignTvText(getString(R.string.pwd_title_repeat_pwd));
		pwdView.clearInput();
	}

	/**
	 * Verify repeat pwd is equals to the first pwd. If yes, save pwd; If no,
	 * display error message.
	 * 
	 * @param input
	 */
	private void confirmPwd(String input) {
		// On a mismatch firstPwd is kept, so only the repeat is re-entered.
		if (firstPwd.equals(input)) {
			// 保存密码
			PasswordHelper.savePassword(PasswordHelper.md5(firstPwd));

			// 提示用户密码设置成功
			ViewUtils.showToast(SetPwdActivity.this, R.string.toast_success_set_pwd);

			// 关闭窗口
			closePwd();
		} else {
			// Error Password, reset input.
			pwdView.setError(getString(R.string.pwd_title_not_epual_pwd));
		}
	}

	@Override
	public void onInputComplete(String input) {
		if (firstPwd == null || firstPwd.equals("")) {
			// Set pwd on First input, and not verify any.
			saveFirstPwd(input);
		} else {
			// Verify second pwd is equal to first one, on Second input.
			confirmPwd(input);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (PasswordHelper.hasPassword()) {
			// 存在密码，关闭页面
			closePwd();
		}

		// Initialize textview
		titleTv.setText(R.string.setting_item_str_pwd);

		// Register input listener
		if (pwdView != null) {
			pwdView.setOnPwdInputListener(SetPwdActivity.this);
			pwdView.setSignTvText(getString(R.string.pwd_title_input_pwd));
		}
	}

	@Override
	public void onInputReset() {
		// The first entry never shows an error, so there is no prompt to restore here.
		if (firstPwd == null || firstPwd.equals("")) {
			// On input pwd.
		} else {
			pwdView.setSignTvText(getString(R.string.pwd_title_repeat_pwd));
		}
	}
}
