/*
 * Keeps a long-running service that switches between the app's own lock screen and the system
 * keyguard. The flag openLock comes from start intents or the binder. It decides whether
 * LockScreenActivity is launched and whether the keyguard is disabled; every enableKeyguard call
 * shown here passes its negation. Screen on/off broadcasts go to ScreenReceiver and call-state
 * changes go to PhoneCallListener, and both read and write this service's package-private fields.
 */
package com.cy.lockscreen.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.List;

import com.cy.lockscreen.LockScreenActivity;
import com.cy.lockscreen.aidl.LockServiceProxy;
import com.cy.lockscreen.system.PhoneStateMonitor;
import com.cy.lockscreen.util.LockScreenHelper;
import com.cy.lockscreen.util.Logger;

/**
 * 核心代码，这是一个常驻内存的服务，控制锁屏页的显示与隐藏
 */
public class ScreenLockService extends Service {
    static final String TAG=ScreenLockService.class.getSimpleName();

    private ScreenReceiver screenReceiver;
    private PhoneStateMonitor phoneMonitor;
    /**
     * True from a ringing call until the next idle state; written by PhoneCallListener.
     */
    boolean phoneCalling;

    /**
     * 初始锁屏状态，由用户设置
     */
    boolean openLock;
    /**
     * 是否延迟锁屏
     */
    boolean delayLock;

    /**
     * A single instance held here is returned on every bind, and it writes straight into this
     * service.
     */
    LockServiceProxy binder = new ServiceBinder(this);
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;

    /**
     * 启用或禁用系统的默认锁屏
     *
     * @param enable true enable false disable
     */
    final void enableKeyguard(boolean enable) {
        // The KeyguardLock is created once and reused, because reenableKeyguard only undoes a
        // disableKeyguard made through the same lock object.
        if (keyguardLock == null) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("");
        }
        if (enable) {
            // 重新启动键盘锁定
            keyguardLock.reenableKeyguard();
        } else {
            // 禁用键盘锁定
            keyguardLock.disableKeyguard();
        }
    }

    final void showLockScreen() {
        Logger.logError(TAG, "showLockScreen " );
        // Starts the activity only when the custom lock is on and not already in front, so
        // repeated calls do not stack copies. FLAG_ACTIVITY_NEW_TASK is needed to start an
        // activity from a service.
        if (openLock && !isLockScreenOnTop()) {
            Intent intent = new Intent(this,
                    LockScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Logger.logError(TAG, "showLockScreen startActivity");
            startActivity(intent);
        }
        // Runs whether or not the activity started: openLock true disables the system keyguard,
        // false re-enables it.
        enableKeyguard(!openLock);
    }

    /**
     * 查看当前显示的Activity是否是锁屏页
     */
    public boolean isLockScreenOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningtaskinfo = am.getRunningTasks(1);
        // Only the front task is checked; an empty list counts as not on top.
        if (runningtaskinfo.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo topActivity = runningtaskinfo.get(0);
        // Package and class name must both match, so a same-named class in another app does not
        // count.
        return topActivity.topActivity != null && getPackageName().equals(topActivity.topActivity.getPackageName())
                && LockScreenActivity.class.getName().equals(topActivity.topActivity.getClassName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logError(TAG, "onbind service");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // openLock still has its default false here, so this re-enables the keyguard until
        // onStartCommand or the binder supplies the setting.
        enableKeyguard(!openLock);
        screenReceiver = new ScreenReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Integer.MAX_VALUE requests the highest receiver priority for these actions.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(screenReceiver, intentFilter);

        phoneMonitor=new PhoneStateMonitor(this);
        phoneMonitor.setCallback(new PhoneCallListener(this));
        phoneMonitor.startListening();
    }

    @Override
    public void onDestroy() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if(phoneMonitor!=null){
            phoneMonitor.stopListening();
        }
        Logger.logError(TAG, "onDestroy");
        // Passes the current openLock to LockScreenHelper.startLockService before this instance is
        // torn down.
        LockScreenHelper.startLockService(this, openLock);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logError(TAG, "onstart service");
        // The intent can be null when the system restarts a sticky service; the fields are then
        // left unchanged.
        if (intent != null) {
            // A start intent without this extra resets openLock to false. With LOCK_NOW_BO_KEY
            // set, the lock screen is shown now; otherwise only the keyguard state is updated.
            openLock = intent.getBooleanExtra("OPEN_LOCK_BO_KEY", false);
            boolean lockNow = intent.getBooleanExtra("LOCK_NOW_BO_KEY", false);
            if (lockNow) {
                showLockScreen();
            } else {
                enableKeyguard(!openLock);
            }
            Logger.logError(TAG, "onStartCommand  getBooleanExtra" + openLock);
        }
        // START_STICKY is passed in the flags slot; the return value is whatever the base
        // Service.onStartCommand produces.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }
}
