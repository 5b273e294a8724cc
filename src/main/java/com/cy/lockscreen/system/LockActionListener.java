package com.cy.lockscreen.system;

import android.view.View;

/**
 * Receives the lock page's gestures and the actions they reach.
 */
public interface LockActionListener {
    /**
     * Runs the task a gesture reached: -1 swipe unlock, 2 unlock, 3 camera, 4 dialer,
     * 6 messages.
     */
    void onIntentTask(int task);

    /**
     * -1 when a gesture goes down, 1 when it reaches its goal, 4 when it ends.
     */
    void onLockScreenTouch(View v, int action);

    /**
     * light is true while the ring is pressed and its targets show.
     */
    void onBackgroundChanged(boolean light);
}
