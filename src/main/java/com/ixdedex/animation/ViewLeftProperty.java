package com.ixdedex.animation;

import android.view.View;

import com.ixdedex.property.IntValueProperty;
import com.ixdedex.view.proxy.ViewProxy;

final class ViewLeftProperty extends IntValueProperty {

    ViewLeftProperty(String name) {
        super(name);
    }

    @Override
    public void setValue(Object target, int value) {
        setValue((View) target, value);
    }

    @Override
    public Object get(Object object) {
        return get((View) object);
    }

    public void setValue(View object, int value) {
        ViewProxy.wrap(object).setLeft(value);
    }

    public Integer get(View object) {
        return ViewProxy.wrap(object).getLeft();
    }

}
