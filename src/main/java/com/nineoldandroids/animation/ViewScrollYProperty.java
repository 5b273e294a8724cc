/*
 * Integer animation property that reads and writes a view's vertical scroll offset through
 * AnimatorProxy.wrap.
 */
package com.nineoldandroids.animation;

import android.view.View;

import com.nineoldandroids.util.IntProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

final class ViewScrollYProperty extends IntProperty {

    ViewScrollYProperty(String name) {
        super(name);
    }

    @Override
    public void setValue(Object target, int value) {
        // The Object overloads cast the target to View, so any other target type throws
        // ClassCastException.
        setValue((View) target, value);
    }

    @Override
    public Object get(Object object) {
        return get((View) object);
    }

    public void setValue(View object, int value) {
        AnimatorProxy.wrap(object).setScrollY(value);
    }

    public Integer get(View object) {
        return AnimatorProxy.wrap(object).getScrollY();
    }

}
