/*
 * Stand-in for the unavailable obfuscated animation library (package com.c.a). It has only the
 * members the app calls, under the names the app calls them by, and is backed by
 * android.animation. This class is the property animator (the library's ObjectAnimator),
 * wrapping an android.animation.ObjectAnimator.
 */
package com.c.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public final class s extends a_2 {

    private final ObjectAnimator animator;

    private s(ObjectAnimator animator) {
        this.animator = animator;
    }

    /**
     * Animates the named float property of target (for example "scaleX", "scaleY" or "alpha")
     * through values.
     */
    public static s a(Object target, String property, float[] values) {
        return new s(ObjectAnimator.ofFloat(target, property, values));
    }

    public s b(long duration) {
        animator.setDuration(duration);
        return this;
    }

    @Override
    Animator animator() {
        return animator;
    }
}
