/*
 * Stand-in for ViewAnimator (com.github.florent37.viewanimator), which no registry serves: chained view
 * animations, run together on Android's animators.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/** The animations of one view, each from the first to the last of the values given. */
public class AnimationBuilder {
    private final ViewAnimator viewAnimator;
    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = -1;
    private long startDelay;
    private Interpolator interpolator;

    AnimationBuilder(ViewAnimator viewAnimator, View view) {
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    private AnimationBuilder property(String name, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    public AnimationBuilder alpha(float... values) {
        return property("alpha", values);
    }

    public AnimationBuilder translationX(float... values) {
        return property("translationX", values);
    }

    public AnimationBuilder translationY(float... values) {
        return property("translationY", values);
    }

    public AnimationBuilder scaleX(float... values) {
        return property("scaleX", values);
    }

    public AnimationBuilder scaleY(float... values) {
        return property("scaleY", values);
    }

    public AnimationBuilder rotation(float... values) {
        return property("rotation", values);
    }

    /** Animates the view's layout width, in pixels. */
    public AnimationBuilder width(float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = (int) (float) (Float) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animators.add(animator);
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        viewAnimator.duration = duration;
        return this;
    }

    public AnimationBuilder startDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        viewAnimator.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder accelerate() {
        return interpolator(new AccelerateInterpolator());
    }

    /** Starts the next view's animations, played together with these. */
    public AnimationBuilder andAnimate(View view) {
        return viewAnimator.addAnimationBuilder(view);
    }

    public AnimationBuilder onStart(AnimationListener.Start listener) {
        viewAnimator.onStart(listener);
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        viewAnimator.onStop(listener);
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    /**
     * Each builder applies its own duration, start delay and interpolator to its animators here,
     * whereas the ViewAnimator library sets duration and start delay once on the whole
     * AnimatorSet, so there the last value set anywhere in the chain governs every view's
     * animations.
     */
    List<Animator> createAnimators() {
        for (Animator animator : animators) {
            animator.setDuration(duration >= 0 ? duration : viewAnimator.duration);
            animator.setStartDelay(startDelay);
            Interpolator chosen = interpolator != null ? interpolator : viewAnimator.interpolator;
            if (chosen != null) animator.setInterpolator(chosen);
        }
        return animators;
    }
}
