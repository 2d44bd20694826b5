/*
 * Gates both touch paths of the pager on one flag. When swipes are off it neither intercepts nor
 * handles touches, so drags do nothing while children still get their events and setCurrentItem
 * still changes pages.
 */
package com.cylelix.lom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages the user can be kept from swiping; code still changes pages.
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean swipeAllowed = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void allowSwipe(boolean allowed) {
        swipeAllowed = allowed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so the pager's own drag tracking is not fed while swiping is off.
        return swipeAllowed && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeAllowed && super.onTouchEvent(event);
    }
}
