/*
 * Lets each pager page animate itself: page transforms reach only the page views that implement
 * AnimatorListener, and other views are left unchanged.
 */
package com.cylelix.lom.introduction

import android.view.View

import androidx.viewpager.widget.ViewPager

class ViewPagerAnimatorTransform : ViewPager.PageTransformer {
    interface AnimatorListener {
        fun transformPage(page: View, position: Float)
    }

    override fun transformPage(page: View, position: Float) {
        if (page is ViewPagerAnimatorTransform.AnimatorListener) {
            val listener = page as ViewPagerAnimatorTransform.AnimatorListener
            listener.transformPage(page, position)
        }
    }


}
