package com.daimajia.androidanimations.library;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * YoYo.with(technique).withListener(..).playOn(view) plays a new animator of the technique on the
 * view and returns its YoYoString, which pauses with stop() and resumes with start().
 */
public class YoYo {

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {

        private Techniques technique;
        private Interpolator interpolator;
        private List<Animator.AnimatorListener> callbacks = new ArrayList<Animator.AnimatorListener>();

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            callbacks.add(listener);
            return this;
        }

        public YoYoString playOn(View target) {
            BaseViewAnimator animator = technique.getAnimator();
            animator.animate(target);
            AnimatorSet agent = animator.getAnimatorAgent();
            // An animator that set its own duration in prepare keeps it.
            if (agent.getDuration() < 0) {
                agent.setDuration(BaseViewAnimator.DURATION);
            }
            // After prepare, so it reaches the animations prepare added.
            if (interpolator != null) {
                agent.setInterpolator(interpolator);
            }
            for (Animator.AnimatorListener callback : callbacks) {
                agent.addListener(callback);
            }
            agent.start();
            return new YoYoString(animator, target);
        }
    }

    public static final class YoYoString {

        private BaseViewAnimator animator;
        private View target;
        /** Set when stop() ends a running animation, so that start() plays it again. */
        private boolean paused;

        private YoYoString(BaseViewAnimator animator, View target) {
            this.animator = animator;
            this.target = target;
        }

        public boolean isRunning() {
            return animator.getAnimatorAgent().isRunning();
        }

        /**
         * Cancels the animation; its listeners get onAnimationCancel and onAnimationEnd.
         */
        public void stop(boolean reset) {
            AnimatorSet agent = animator.getAnimatorAgent();
            paused = paused || agent.isRunning();
            agent.cancel();
            if (reset) {
                animator.reset(target);
            }
        }

        /**
         * Plays a string that stop() paused again from the start of its animation, with the same
         * listeners. A string that is playing or has finished is left alone.
         */
        public void start() {
            if (paused) {
                paused = false;
                animator.getAnimatorAgent().start();
            }
        }
    }
}
