/*
 * Declares three remote calls, each taking one boolean, that a lock service exposes over Binder.
 */
package com.cy.lockscreen.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILockService extends IInterface{
	void setLockEnabled(boolean enabled) throws RemoteException;
	void setClockVisible(boolean isShow)throws RemoteException;
	void setDelayLock(boolean delayLock)throws RemoteException;
}
