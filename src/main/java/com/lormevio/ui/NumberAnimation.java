package com.lormevio.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation of a number: reports the running value from {@code from} to {@code to} on every
 * frame, without transforming the view.
 */
public class NumberAnimation extends Animation {
    public interface AnimationListener {
        void onAnimation(double value);
    }

    private final double from;
    private final double to;
    private final AnimationListener listener;

    public NumberAnimation(double from, double to, AnimationListener listener) {
        this.from = from;
        this.to = to;
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        listener.onAnimation(from + (to - from) * interpolatedTime);
    }
}
