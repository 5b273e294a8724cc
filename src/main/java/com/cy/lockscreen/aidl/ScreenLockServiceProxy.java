/*
 * Client-side ILockService that sends each setter across the wrapped IBinder. It writes the
 * interface token and the boolean as 1 or 0, then calls transact with codes 1 to 3, matching
 * LockServiceProxy.onTransact. Any exception the service reported is then rethrown.
 */
package com.cy.lockscreen.aidl;

import android.os.IBinder;
import android.os.RemoteException;

class ScreenLockServiceProxy implements ILockService {
	private IBinder mRemote;

	ScreenLockServiceProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public void setLockEnabled(boolean enabled) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.cy.lockscreen.aidl.IScreenLockService");
			_data.writeInt(enabled ? 1 : 0);
			// Flags 0 makes this a blocking call that waits for the reply parcel.
			mRemote.transact(1, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			// Recycling in finally returns both pooled parcels even when transact or readException
			// throws.
			_reply.recycle();
			_data.recycle();
		}
	}
	
	public void setClockVisible(boolean isShow) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.cy.lockscreen.aidl.IScreenLockService");
			_data.writeInt(isShow?1:0);
			mRemote.transact(2, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setDelayLock(boolean delayLock) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.cy.lockscreen.aidl.IScreenLockService");
			_data.writeInt(delayLock?1:0);
			mRemote.transact(3, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
