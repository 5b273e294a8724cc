package com.cy.lockscreen.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cy.lockscreen.aidl.ILockService;
import com.cy.lockscreen.aidl.LockServiceProxy;
import com.cy.lockscreen.service.ScreenLockService;

/**
 * Binds ScreenLockService and forwards settings to it. A lock state set before the connection is
 * up is sent when it connects.
 */
public class LockServiceConnector {
	private Context context;
	private ILockService lockService;
	private boolean bound;
	private Boolean pendingLock;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			lockService = LockServiceProxy.asInterface(service);
			if (pendingLock != null) {
				try {
					setRemoteLock(pendingLock);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				pendingLock = null;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			lockService = null;
		}
	};

	public LockServiceConnector(Context context) {
		this.context = context;
	}

	public void bind() {
		Intent intent = new Intent(context, ScreenLockService.class);
		bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public void unbind() {
		if (bound) {
			context.unbindService(connection);
			bound = false;
			lockService = null;
		}
	}

	/**
	 * Turns the service's lock on or off.
	 */
	public void setRemoteLock(boolean enabled) throws RemoteException {
		if (lockService != null) {
			lockService.setLockEnabled(enabled);
		} else {
			pendingLock = enabled;
		}
	}

	/**
	 * Sets the service's delay-lock flag.
	 */
	public void setRemoteSetting(boolean delayLock) throws RemoteException {
		if (lockService != null) {
			lockService.setDelayLock(delayLock);
		}
	}
}
