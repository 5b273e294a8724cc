/*
 * Shows views as full-screen, portrait, system-alert windows above other apps through the
 * application's WindowManager. Every view added uses the same layout params built by initWindow.
 * Removal must pass the same view instance that was added.
 */
package com.cy.lockscreen.system;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.cy.lockscreen.util.LockSettings;

public class OverlayWindow {

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    public OverlayWindow(Context context) {
        initWindow(context);
    }

    /**
     * The flags are fixed here. Call initWindow again after LockSettings.isShowSysTitle() changes, or
     * later views keep the old status bar flag.
     */
    public void initWindow(Context ctx) {
        windowManager = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // When the status bar is shown, FORCE_NOT_FULLSCREEN keeps it visible over the overlay;
        // otherwise FULLSCREEN hides it.
        int statusBarFlag = LockSettings.isShowSysTitle() ? WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= statusBarFlag;
        layoutParams.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        // This window type draws above other apps and needs the system alert window permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        // RGBA_8888 keeps an alpha channel, so translucent pixels in the view let what is beneath
        // show through.
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    public void addOverlayView(View overlayView) {
        if (windowManager != null) {
            windowManager.addView(overlayView, layoutParams);
        }
    }

    public void removeOverlayView(View overlayView) {
        if (windowManager != null) {
            windowManager.removeView(overlayView);
        }
    }
}
