/*
 * Configures Fresco SimpleDraweeView hierarchies: placeholders built from style colors and a
 * pictogram, a circular border, and focus-crop points that keep an image's top or bottom edge in
 * view. Each function changes the view's existing hierarchy in place, so when two calls set the
 * same property the last one wins. The StyleManager overload only reads two style colors and
 * passes them to the color overload.
 */
package com.cylelix.lom.utils

import android.graphics.PointF
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.lom.R
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.PlaceholderDrawable

object FrescoUtils
{

	/*
	   BACKGROUND
	 */

	fun configurePlaceholderAndBackground(image: SimpleDraweeView, style: StyleManager)
	{
		// Uses the fixed ic_no_image pictogram; only the two colors come from the style.
		configurePlaceholderAndBackground(image,
				style.colorForKey("training.image.background"),
				style.colorForKey("training.image.picto"),
				R.drawable.ic_no_image)
	}

	fun configurePlaceholderAndBackground(image: SimpleDraweeView,
	                                      @ColorInt backgroundColor: Int,
	                                      @ColorInt pictoColor: Int, @DrawableRes pictoRes: Int)
	{
		val defaultPlaceholder = PlaceholderDrawable(image.context,
				pictoRes,
				pictoColor, backgroundColor)
		// CENTER keeps the placeholder at its own size rather than scaling it to the view.
		image.hierarchy.setPlaceholderImage(defaultPlaceholder, ScalingUtils.ScaleType.CENTER)
	}

	fun configurePlaceholderAndBackgroundForApps(image: SimpleDraweeView, style: StyleManager)
	{
		val background = DrawableUtils.getRectangularDrawable(style.colorForKey("apps.items.background"))
		val padding: Int = image.resources.getDimensionPixelSize(R.dimen.apps_item_image_placeholder_padding)

		val marketIcon = ContextCompat.getDrawable(image.context, R.drawable.ic_tabs_apps)
		DrawableUtils.tintDrawable(marketIcon, style.colorForKey("apps.items.picto"))

		val inset = InsetDrawable(marketIcon, padding)
		// The rectangle is the bottom layer and the inset icon is drawn over it; the inset adds
		// the same padding on all four sides, so the icon sits inside the view's bounds.
		val layeredBackgroundPlaceholder = LayerDrawable(arrayOf(background, inset))
		image.hierarchy.setPlaceholderImage(layeredBackgroundPlaceholder,
				ScalingUtils.ScaleType.CENTER_CROP)
	}

	/*
	   BORDER
	 */

	fun addBorder(image: SimpleDraweeView, @ColorInt borderColor: Int, borderWidth: Float)
	{
		// Replaces any rounding params already on the hierarchy with circular rounding plus the
		// border.
		val circle = RoundingParams.asCircle()
		circle.setBorder(borderColor, borderWidth)
		image.hierarchy.roundingParams = circle
	}

	/*
	   FOCUS POINT
	 */

	fun setCropTop(image: SimpleDraweeView)
	{
		// Focus point (0.5, 0) means horizontal centre, top edge, so FOCUS_CROP keeps the top of
		// the image visible.
		val focusPoint = PointF(0.5f, 0.0f)
		image.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FOCUS_CROP
		image.hierarchy.setActualImageFocusPoint(focusPoint)
	}

	fun setBottomTop(image: SimpleDraweeView)
	{
		// Focus point (0.5, 1.0) keeps the bottom edge visible instead.
		val focusPoint = PointF(0.5f, 1.0f)
		image.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FOCUS_CROP
		image.hierarchy.setActualImageFocusPoint(focusPoint)
	}
}
