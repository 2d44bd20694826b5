package com.cylelix.lom.views;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Callback of an AnimationDrawable shown in a view: it redraws the view at each frame and calls
 * onAnimationComplete once the last frame has been shown for its duration.
 */
public abstract class AnimationDrawableCallback implements Drawable.Callback {

    private final Drawable lastFrame;
    private final int lastFrameDuration;
    private final View view;
    private boolean completed;

    public AnimationDrawableCallback(AnimationDrawable animationDrawable, View view) {
        final int lastIndex = animationDrawable.getNumberOfFrames() - 1;
        this.lastFrame = animationDrawable.getFrame(lastIndex);
        this.lastFrameDuration = animationDrawable.getDuration(lastIndex);
        this.view = view;
    }

    public abstract void onAnimationComplete();

    @Override
    public void invalidateDrawable(Drawable who) {
        view.invalidateDrawable(who);
        if (!completed && who.getCurrent() == lastFrame) {
            completed = true;
            view.postDelayed(this::onAnimationComplete, lastFrameDuration);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        view.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        view.unscheduleDrawable(who, what);
    }
}
