/*
 * Stand-in for a class of the unavailable animation library: only the members that
 * com.ixdedex.animation uses. Each call goes straight to the View's own setter or getter.
 */
package com.ixdedex.view.proxy;

import android.view.View;

public final class ViewProxy {

    private final View view;

    private ViewProxy(View view) {
        this.view = view;
    }

    public static ViewProxy wrap(View view) {
        return new ViewProxy(view);
    }

    public void setLeft(int left) {
        view.setLeft(left);
    }

    public int getLeft() {
        return view.getLeft();
    }

    public void setTop(int top) {
        view.setTop(top);
    }

    public int getTop() {
        return view.getTop();
    }

    public void setScaleX(float scaleX) {
        view.setScaleX(scaleX);
    }

    public float getScaleX() {
        return view.getScaleX();
    }

    public void setScaleY(float scaleY) {
        view.setScaleY(scaleY);
    }

    public float getScaleY() {
        return view.getScaleY();
    }
}
