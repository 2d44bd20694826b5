/*
 * Loads a raw Lottie animation into a view, tints every layer with one color, plays it once right
 * away and replays it on each click.
 */
package com.cylelix.lom.utils

import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

object LottieUtils
{

	/**
	 * Sets the animation for the given LottieAnimationView with the given color. Animation will play on click.
	 */
	fun setLottieAnimationWithColor(view: LottieAnimationView?, rawAnimationResourceID: Int, color: Int)
	{
		if (view == null)
			return

		view.setAnimation(rawAnimationResourceID)

		// The tint is added once the composition loads; the "**" key path matches every layer, and
		// SRC_ATOP paints the color over the layers' drawn pixels.
		view.addLottieOnCompositionLoadedListener {
			view.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER,
					LottieValueCallback<ColorFilter>(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)))
		}

		// Zero repeats means each play runs the animation a single time.
		view.repeatCount = 0

		view.setOnClickListener { view.playAnimation() }

		if (!view.isAnimating)
			view.playAnimation()
	}
}
