/*
 * Forwards delete-key taps to the keypad's deleteLast, which removes one digit or vibrates when
 * the input is empty.
 */
package com.cy.lockscreen.pwd;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	final PwdKeypadView pwdView;

	DeleteClickListener(PwdKeypadView pwdKeypadView) {
		pwdView = pwdKeypadView;
	}
	
	@Override
	public void onClick(View v) {
		pwdView.deleteLast();
	}

}
