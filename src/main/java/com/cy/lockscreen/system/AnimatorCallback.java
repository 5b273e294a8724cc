package com.cy.lockscreen.system;

public interface AnimatorCallback {
    /**
     * in is true for the click and Ly start runs, and false for both cancel runs.
     */
    void onStart(com.c.a.a_2 animator, boolean in);

    void onEnd(com.c.a.a_2 animator, boolean in);

    void onCancel(com.c.a.a_2 animator, boolean in);

    void onRepeat(com.c.a.a_2 animator, boolean in);
}
