/*
 * Stand-in for the unavailable obfuscated animation library (package com.c.a). It has only the
 * members the app calls, under the names the app calls them by, and is backed by
 * android.animation. This class is the animator set (the library's AnimatorSet), wrapping an
 * android.animation.AnimatorSet.
 */
package com.c.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class d extends a_2 {

    private final AnimatorSet set = new AnimatorSet();

    public d() {
    }

    /**
     * Sets the duration of the set and of every animator in it.
     */
    public d b(long duration) {
        set.setDuration(duration);
        return this;
    }

    public void a(Interpolator interpolator) {
        set.setInterpolator(interpolator);
    }

    /**
     * Adds a listener; each callback gets this set as its argument.
     */
    public void a(final b listener) {
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(d.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(d.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(d.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d(d.this);
            }
        });
    }

    /**
     * Plays the animators of the collection (each an a_2) together.
     */
    public void a(Collection<?> animators) {
        List<Animator> list = new ArrayList<Animator>();
        for (Object animator : animators) {
            list.add(((a_2) animator).animator());
        }
        set.playTogether(list);
    }

    public void a() {
        set.start();
    }

    public void c() {
        set.cancel();
    }

    @Override
    Animator animator() {
        return set;
    }
}
