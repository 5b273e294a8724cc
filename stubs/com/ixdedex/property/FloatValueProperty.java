/*
 * Stand-in for a class of the unavailable animation library: only the members that
 * com.ixdedex.animation uses.
 */
package com.ixdedex.property;

/**
 * A named float property of some target object.
 */
public abstract class FloatValueProperty {

    public FloatValueProperty(String name) {
    }

    public abstract void setValue(Object target, float value);

    public abstract Object get(Object object);
}
