/*
 * Animation property that reads and writes a view's horizontal scale through AnimatorProxy.wrap.
 */
package com.nineoldandroids.animation;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

final class ViewScaleXProperty extends FloatProperty {

    ViewScaleXProperty(String name) {
        super(name);
    }

    @Override
    public void setValue(Object target, float value) {
        // The Object overloads cast the target to View, so any other target type throws
        // ClassCastException.
        setValue((View) target, value);
    }

    @Override
    public Object get(Object object) {
        return get((View) object);
    }

    public void setValue(View object, float value) {
        AnimatorProxy.wrap(object).setScaleX(value);
    }

    public Float get(View object) {
        return AnimatorProxy.wrap(object).getScaleX();
    }

}
