/*
 * Runs the delayed verification step after a fourth digit. updateInput posts message 222 with a
 * 100 ms delay, and this handler passes the entered digits to the listener and then unlocks
 * deletion.
 */
package com.cy.lockscreen.pwd;

import android.os.Handler;
import android.os.Message;

class InputHandler extends Handler {
	final PwdKeypadView pwdView;
	
	InputHandler(PwdKeypadView pwdKeypadView) {
		pwdView = pwdKeypadView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// Four digits entered
		case 222: {
			if (pwdView.listener != null) {
				pwdView.listener.onInputComplete(pwdView.inputPwd);
			}

			// Remove locker
			pwdView.inputLocked = false;
			
			break;
		}
		}
	}

}
