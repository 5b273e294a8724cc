/*
 * Stand-in for the unavailable obfuscated animation library (package com.c.a). It has only the
 * members the app calls, under the names the app calls them by, and is backed by
 * android.animation. This class is the animator base type (the library's Animator).
 */
package com.c.a;

import android.animation.Animator;

public abstract class a_2 {

    /**
     * The platform animator that does the work; the set uses it to play its members.
     */
    abstract Animator animator();
}
