/*
 * Stand-in for ViewAnimator (com.github.florent37.viewanimator), which no registry serves: chained view
 * animations, run together on Android's animators.
 */
package com.github.florent37.viewanimator;

/** Hears an animation start and stop. */
public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
