/*
 * Receives lock-screen animation lifecycle events, each tagged with whether the forward ("in")
 * transition is the one running.
 */
package com.cy.lockscreen.system;

import com.nineoldandroids.animation.Animator;

public interface AnimatorCallback {
    void onStart(Animator animator, boolean in);

    void onEnd(Animator animator, boolean in);

    void onCancel(Animator animator, boolean in);

    void onRepeat(Animator animator, boolean in);
}
