package com.ixdedex.animation;

import android.view.View;

import com.ixdedex.property.FloatValueProperty;
import com.ixdedex.view.proxy.ViewProxy;

final class ViewScaleXProperty extends FloatValueProperty {

    ViewScaleXProperty(String name) {
        super(name);
    }

    @Override
    public void setValue(Object target, float value) {
        setValue((View) target, value);
    }

    @Override
    public Object get(Object object) {
        return get((View) object);
    }

    public void setValue(View object, float value) {
        ViewProxy.wrap(object).setScaleX(value);
    }

    public Float get(View object) {
        return ViewProxy.wrap(object).getScaleX();
    }

}
