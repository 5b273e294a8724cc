/*
 * Plays short, decelerating transitions across a fixed set of lock-screen views, scaling some up
 * by 8/7 while others fade out and their counterparts fade in. Two start methods run a forward
 * transition, and two mirror methods undo it. Each start method cancels whatever is running,
 * rebuilds the AnimatorSet and its animator list, records the direction in animatingIn, and plays
 * all animators together. The class listens on its own set and relays each lifecycle event to the
 * AnimatorCallback along with that direction, so the callback can tell a forward run from its
 * undo. Views that are null are skipped.
 */
package com.cy.lockscreen.system;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cy.lockscreen.util.Logger;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class LockScreenAnimator extends LockScreenBase implements Animator.AnimatorListener {

    private static final String TAG = LockScreenAnimator.class.getSimpleName();

    private View mainView;
    private View leftView;
    private View rightView;
    private View ringView;
    private View iconView;

    private View topView;
    private View bottomView;

    /**
     * Optional view that scales alongside mainView in the click animation and its cancel; it stays
     * unanimated until setClickView supplies it.
     */
    private View clickView;

    private AnimatorCallback listener;

    private AnimatorSet animatorSet;

    /**
     * Direction passed to every callback: true for the click and Ly runs, false for their cancel
     * counterparts.
     */
    private boolean animatingIn;

    /**
     * Holds the animators for the run being built; each start method replaces it before adding.
     */
    ArrayList animators = new ArrayList();

    public LockScreenAnimator(View mainView, View ringView, View iconView, View leftView, View rightView, View topView, View bottomView) {
        this.mainView = mainView;
        this.ringView = ringView;
        this.iconView = iconView;
        this.leftView = leftView;
        this.rightView = rightView;
        this.topView = topView;
        this.bottomView = bottomView;

        initAnimator();
    }

    private void addScaleAnimators(View target, boolean in) {
        if (target != null && animators != null) {
            // Grows both axes from 1 to 8/7 (about 1.14) when in is true, and shrinks them back
            // from 8/7 to 1 when it is false.
            ObjectAnimator scaleYAnim =
                    ObjectAnimator.ofFloat(target, "scaleY", new float[]{in ? 1.0f : 8f / 7f, in ? 8f / 7f : 1.0f});
            scaleYAnim.setDuration(200L);
            ObjectAnimator scaleXAnim =
                    ObjectAnimator.ofFloat(target, "scaleX", new float[]{in ? 1.0f : 8f / 7f, in ? 8f / 7f : 1.0f});
            scaleXAnim.setDuration(200L);

            animators.add(scaleYAnim);
            animators.add(scaleXAnim);
        }
    }

    private void addAlphaAnimator(View target, boolean in) {
        if (target != null && animators != null) {
            // Three keyframes. With in true the view goes 1, 0, 0, fading out over the first half
            // and staying hidden. With in false it goes 0, 0, 1, staying hidden and then fading in
            // over the second half.
            ObjectAnimator alphaAnim =
                    ObjectAnimator.ofFloat(target, "alpha", new float[]{in ? 1.0f : 0.0f, 0.0f, in ? 0.0f : 1.0f});
            alphaAnim.setDuration(200L);
            animators.add(alphaAnim);
        }
    }

    private void addDimAnimator(View target, boolean in) {
        if (target != null && animators != null) {
            // Dims to half opacity rather than hiding: 1, 0.5, 0.5 when in is true and 0.5, 1, 1
            // when false, so the change happens in the first half.
            ObjectAnimator alphaAnim =
                    ObjectAnimator.ofFloat(target, "alpha", new float[]{in ? 1.0f : 0.5f, in ? 0.5f : 1.0f, in ? 0.5f : 1.0f});
            alphaAnim.setDuration(200L);
            animators.add(alphaAnim);
        }
    }

    //初始化动画
    private void initAnimator() {
        // A new set each time lets every start method build from scratch; the set's 200 ms
        // duration is applied to each child it plays.
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // Registers this class, so the four callbacks below forward to the listener.
        animatorSet.addListener(this);
    }

    public void setClickView(View clickView) {
        this.clickView = clickView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (listener != null) {
            listener.onStart(animator, animatingIn);
        }
    }

    public void setListener(AnimatorCallback listener) {
        this.listener = listener;
    }

    //开启点击动画
    public void startClickAnimation() {
        Logger.logError(TAG, "startClickAnimation");

        // Cancelling before animatingIn changes means any cancel callback from the old set still
        // reports the old direction.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        initAnimator();

        if (animators != null) {
            animators.clear();
        }
        animators = new ArrayList();
        animatingIn = true;

        // Grows the main and click views, fades out the left view and ring, and fades in the right
        // view and icon.
        addScaleAnimators(mainView, true);
        addAlphaAnimator(leftView, true);
        addAlphaAnimator(rightView, false);
        addScaleAnimators(clickView, true);
        addAlphaAnimator(ringView, true);
        addAlphaAnimator(iconView, false);

        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    //开启Ly动画
    public void startLyAnimation(View ly) {
        Logger.logError(TAG, "startLyAnimation");

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        initAnimator();

        if (animators != null) {
            animators.clear();
        }
        animators = new ArrayList();
        animatingIn = true;

        // ly is optional; when it is present, it is dimmed to half opacity rather than hidden.
        if (ly != null)
            addDimAnimator(ly, true);
        // Grows the main and ring views, fades out the left and bottom views, and fades in the
        // right and top views.
        addScaleAnimators(mainView, true);
        addAlphaAnimator(leftView, true);
        addAlphaAnimator(rightView, false);
        addAlphaAnimator(bottomView, true);
        addAlphaAnimator(topView, false);
        addScaleAnimators(ringView, true);

        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (listener != null) {
            listener.onEnd(animator, animatingIn);
        }
    }

    //取消点击动画
    public void startCancelAnimation() {
        Logger.logError(TAG, "startCancelAnimation");

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        initAnimator();

        if (animators != null) {
            animators.clear();
        }
        animators = new ArrayList();
        animatingIn = false;

        // Mirror of startClickAnimation: every view runs its keyframes in the opposite direction.
        addScaleAnimators(mainView, false);
        addAlphaAnimator(leftView, false);
        addAlphaAnimator(rightView, true);
        addScaleAnimators(clickView, false);
        addAlphaAnimator(ringView, false);
        addAlphaAnimator(iconView, true);

        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    //取消Ly动画
    public void cancelLyAnimation(View ly) {
        Logger.logError(TAG, "cancelLyAnimation");

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        initAnimator();

        if (animators != null) {
            animators.clear();
        }
        animators = new ArrayList();
        animatingIn = false;

        // Mirror of startLyAnimation: ly returns to full opacity and every other view reverses its
        // step.
        if (ly != null)
            addDimAnimator(ly, false);
        addScaleAnimators(mainView, false);
        addAlphaAnimator(leftView, false);
        addAlphaAnimator(rightView, true);
        addAlphaAnimator(bottomView, false);
        addAlphaAnimator(topView, true);
        addScaleAnimators(ringView, false);

        animatorSet.playTogether(animators);
        animatorSet.start();
    }


    @Override
    public void onAnimationCancel(Animator animator) {
        if (listener != null) {
            listener.onCancel(animator, animatingIn);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (listener != null) {
            listener.onRepeat(animator, animatingIn);
        }
    }

    public void stopAnimation() {
        // Cancels the current set without starting another, so the views keep whatever values they
        // had reached.
        animatorSet.cancel();
    }
}
