/*
 * Handles taps on one keypad digit. It stops the error shake, lets the listener restore its
 * prompt, and then appends its digit.
 */
package com.cy.lockscreen.pwd;

import android.view.View;

class DigitClickListener implements View.OnClickListener {

	final PwdKeypadView pwdView;
	private int digit;

	public DigitClickListener(PwdKeypadView pwdKeypadView, int digit) {
		pwdView = pwdKeypadView;
		this.digit = digit;
	}

	@Override
	public void onClick(View v) {
		// Taps after the fourth digit are ignored until the input is cleared.
		if (pwdView.inputPwd == null || pwdView.inputPwd.length() < 4) {

			// Stop error shaking animation
			pwdView.shakeLayout.clearAnimation();

			// Callback pwd reset method.
			if (pwdView.listener != null) {
				pwdView.listener.onInputReset();
			}
			
			// Update user input
			pwdView.updateInput(false, digit);
		}
	}

}
