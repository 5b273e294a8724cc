/*
 * Single-method callback receiving a view and its touch event.
 */
package com.cy.lockscreen.common;

import android.view.MotionEvent;
import android.view.View;

public interface TouchCallback {
    public boolean onTouch(View v, MotionEvent event);
}
