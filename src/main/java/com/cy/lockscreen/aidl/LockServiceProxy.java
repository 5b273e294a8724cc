/*
 * Service-side Binder base for ILockService. A subclass supplies the three setters, and onTransact
 * unpacks each incoming call into them. asInterface gives a client the local object when it is in
 * the same process, or a ScreenLockServiceProxy that marshals calls to the remote binder.
 */
package com.cy.lockscreen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public  abstract class LockServiceProxy extends
		Binder implements ILockService {

	/**
	 * Registering itself under the descriptor is what lets queryLocalInterface in asInterface find
	 * this object for same-process callers.
	 */
	public LockServiceProxy() {
		this.attachInterface(this, "com.cy.lockscreen.aidl.IScreenLockService");
	}

	/**
	 * Cast an IBinder object into an ILockService
	 * interface, generating a proxy if needed.
	 */
	public static ILockService asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.cy.lockscreen.aidl.IScreenLockService");
		if (((iin != null) && (iin instanceof ILockService))) {
			return ((ILockService) iin);
		}
		// Any other binder, or one whose local interface is not an ILockService, is wrapped so
		// calls are parceled.
		return new ScreenLockServiceProxy(obj);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// transaction codes 1-3 follow the order of the interface methods
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.cy.lockscreen.aidl.IScreenLockService");
			return true;
		}
		case 1: {
			// enforceInterface checks the token the proxy writes first. Any nonzero int decodes as
			// true, and writeNoException lets the caller's readException return normally.
			data.enforceInterface("com.cy.lockscreen.aidl.IScreenLockService");
			this.setLockEnabled(0 != data.readInt());
			reply.writeNoException();
			return true;
		}
		case 2:{
			data.enforceInterface("com.cy.lockscreen.aidl.IScreenLockService");
			this.setClockVisible(0 != data.readInt());
			reply.writeNoException();
			return true;
		}
		case 3:{
			data.enforceInterface("com.cy.lockscreen.aidl.IScreenLockService");
			this.setDelayLock(0 != data.readInt());
			reply.writeNoException();
			return true;
		}
		}
		// Unknown codes fall to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
