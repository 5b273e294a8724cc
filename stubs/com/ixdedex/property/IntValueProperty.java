/*
 * Stand-in for a class of the unavailable animation library: only the members that
 * com.ixdedex.animation uses.
 */
package com.ixdedex.property;

/**
 * A named int property of some target object.
 */
public abstract class IntValueProperty {

    public IntValueProperty(String name) {
    }

    public abstract void setValue(Object target, int value);

    public abstract Object get(Object object);
}
