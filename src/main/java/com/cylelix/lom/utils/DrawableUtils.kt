package com.cylelix.lom.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.widget.CompoundButtonCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.configurationManager.StyleManager

import kotlin.jvm.JvmStatic

/**
 * This class contains methods to deal with drawables
 */
object DrawableUtils {

    private val TAG = DrawableUtils::class.java.simpleName

    /**
     * Stores drawables so their image files are not decoded multiple times
     */
    private var cachedDrawables: MutableMap<String, Drawable> = hashMapOf()

    /**
     * This method will retrieve the drawable for the given file name. It will store it in cache for future use
     * @param file the path of the image file, relative to the Assets/Image directory
     * @return the drawable made from the file
     */
    @JvmStatic
    fun cachedDrawableForFile(file: String) = cachedDrawableForFile(AssetsManager.sharedInstance(), file)

    /**
     * This method will retrieve the drawable for the given file name. It will store it in cache for future use
     * @param assetsManager The asset manager to retrieve assets
     * @param file the path of the image file, relative to the Assets/Image directory
     * @return the drawable made from the file
     */
    @JvmStatic
    fun cachedDrawableForFile(assetsManager: AssetsManager, file: String): Drawable? {
        // Only non-null images are stored, so a missing file is looked up again on every call.
        // Every caller gets the same Drawable instance for a given path.
        if (!cachedDrawables.containsKey(file)) {
            assetsManager.imageForFile(file)?.let {
                cachedDrawables[file] = it
            }
        }
        return cachedDrawables[file]
    }

    /**
     * Clears the drawable cache
     */
    @JvmStatic
    fun clearDrawableCache() {
        cachedDrawables.clear()
    }

    /**
     * Generates a drawable for defining the selectable background of square buttons
     * @param radius the rounded corner radius for the shape corners
     * @param color the color for the shape
     */
    @JvmStatic
    fun getRoundedRectangleDrawable(radius: Int, color: Int): Drawable {
        return GradientDrawable().apply {
            setColor(color)
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius.toFloat()
        }
    }

    /**
     * Generates a drawable for defining the selectable background of round buttons
     * @param color the color for the shape
     */
    @JvmStatic
    fun getRoundDrawable(color: Int): Drawable {
        return GradientDrawable().apply {
            setColor(color)
            shape = GradientDrawable.OVAL
        }
    }

    /**
     * Generates a drawable for defining the selectable background of square buttons
     * @param color the color for the rectangle
     */
    @JvmStatic
    fun getRectangularDrawable(color: Int): Drawable {
        return GradientDrawable().apply {
            setColor(color)
            shape = GradientDrawable.RECTANGLE
        }
    }

    /**
     * Generates a ring drawable
     * @param color the color for the ring
     * @param width the width of the ring
     */
    @JvmStatic
    fun getRingDrawable(color: Int, width: Int): Drawable {
        return GradientDrawable().apply {
            setStroke(width, color)
            shape = GradientDrawable.OVAL
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getGradientDrawable(color0: Int, color1: Int, orientation: GradientDrawable.Orientation, shape: Int = GradientDrawable.RECTANGLE): Drawable {
        return GradientDrawable().apply {
            colors = intArrayOf(color0, color1)
            this.orientation = orientation
            this.shape = shape
        }
    }

    /**
     * Generates a circle drawable with a border for defining the selectable background of round buttons
     * @param color the color for the shape
     * @param borderColor the color for the shape's border
     * @param borderWidth the width for the shape's border
     */
    @JvmStatic
    fun getRoundDrawable(color: Int, borderColor: Int, borderWidth: Int): Drawable {
        // The cast holds because the one-argument overload always builds a GradientDrawable.
        val gradientDrawable = getRoundDrawable(color) as GradientDrawable
        gradientDrawable.setStroke(borderWidth, borderColor)
        return gradientDrawable
    }

    /**
     * Tint the source drawable of an imageView
     * @param imageView the imageView
     * @param color the color for the tint
     */
    @JvmStatic
    fun tintImageDrawable(imageView: ImageView, color: Int) {
        // Mutate first so the tint does not spread to other drawables that share the same constant
        // state.
        imageView.drawable?.let { drawable ->
            drawable.mutate()?.let { mutableDrawable ->
                val wrapped = DrawableCompat.wrap(mutableDrawable)
                DrawableCompat.setTint(wrapped, color)
                imageView.setImageDrawable(wrapped)
            }
        }
    }

    /**
     * Tint a drawable
     * @param drawable the drawable
     * @param color the color for the tint
     * @return the tinted drawable, which below API 23 is a wrapper of the given one
     */
    @JvmStatic
    fun tintDrawable(drawable: Drawable?, color: Int): Drawable? {
        return drawable?.let {
            // Wrapped, then mutated, so that other users of the same resource keep their colour.
            DrawableCompat.wrap(it).mutate().apply { DrawableCompat.setTint(this, color) }
        }
    }

    @JvmStatic
    fun tintSwitchCompat(switchCompat: SwitchCompat, colorUnselected: Int, colorSelected: Int) {

        // Alpha 170 of 255 makes the track about 67% opaque while keeping the thumb's RGB.
        val colorUnselected50Alpha = Color.argb(170, Color.red(colorUnselected), Color.green(colorUnselected), Color.blue(colorUnselected))
        val colorSelected50Alpha = Color.argb(170, Color.red(colorSelected), Color.green(colorSelected), Color.blue(colorSelected))

        // ColorStateList uses the first entry that matches. The first entry, negated
        // state_checked, applies whenever the switch is unchecked, and the second when it is
        // checked.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

        val thumbColors = intArrayOf(colorUnselected, colorSelected)
        val trackColors = intArrayOf(colorUnselected50Alpha, colorSelected50Alpha)

        switchCompat.thumbDrawable = DrawableCompat.wrap(switchCompat.thumbDrawable).also { DrawableCompat.setTintList(it, ColorStateList(states, thumbColors)) }
        switchCompat.trackDrawable = DrawableCompat.wrap(switchCompat.trackDrawable).also { DrawableCompat.setTintList(it, ColorStateList(states, trackColors)) }
    }

    @JvmStatic
    fun tintSwitchCompat(switchCompat: SwitchCompat, colorSelected: Int) {
        val colorUnselected = Color.LTGRAY
        // Alpha 170 of 255 keeps the track about 67% opaque. When unchecked, the thumb falls back
        // to light grey.
        val colorUnselected50Alpha = Color.argb(170, Color.red(colorUnselected), Color.green(colorUnselected), Color.blue(colorUnselected))
        val colorSelected50Alpha = Color.argb(170, Color.red(colorSelected), Color.green(colorSelected), Color.blue(colorSelected))

        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val thumbColors = intArrayOf(colorUnselected, colorSelected)
        val trackColors = intArrayOf(colorUnselected50Alpha, colorSelected50Alpha)
        switchCompat.thumbDrawable = DrawableCompat.wrap(switchCompat.thumbDrawable).also { DrawableCompat.setTintList(it, ColorStateList(states, thumbColors)) }
        switchCompat.trackDrawable = DrawableCompat.wrap(switchCompat.trackDrawable).also { DrawableCompat.setTintList(it, ColorStateList(states, trackColors)) }
    }

    @JvmStatic
    fun tintCheckboxCompat(checkBox: AppCompatCheckBox, color: Int) {
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        // The same colour is used for both states, so the box looks alike checked or not.
        val colors = intArrayOf(color, color)
        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList(states, colors))
    }

    @JvmStatic
    fun tintProgressBar(progressBar: ProgressBar, color: Int) {
        // MULTIPLY darkens the existing indeterminate drawable rather than replacing its colours.
        progressBar.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    @JvmStatic
    fun tintEditText(editText: EditText, color: Int) {
        val drawable = editText.background
        drawable.mutate() // only create a mutable mDrawable once so that all backgrounds isn't tinted
        val wrapped = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrapped, color)
        // The wrapped drawable is set back so the tint shows.
        editText.background = wrapped
    }

    @JvmStatic
    fun tintAllMenuIcons(menu: Menu, color: Int){
        val size = menu.size()
        for(i in 0 until size){
            val item = menu.getItem(i)
            tintMenuIcon(item, color)
        }
    }

    @JvmStatic
    fun tintMenuIcon(item: MenuItem, color: Int){
        val drawable: Drawable? = item.icon
        drawable?.let {
            try {
                // Mutating keeps the filter off other items that share this icon. Setting the icon
                // again makes the menu redraw it. Failures are logged and the icon stays as it
                // was.
                it.mutate()
                it.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                item.icon = it
            }catch (e: Exception){
                LogUtils.e(TAG, "Failed to update menu item color")
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun tintLottie(lottieView: LottieAnimationView?, color: Int) {
        // A null view is ignored.
        if (lottieView == null) return
        val filter = SimpleColorFilter(color)
        // "**" matches every layer, so the whole animation takes the single colour.
        val keyPath = KeyPath("**") //Lottie keypath
        val callback = LottieValueCallback<ColorFilter>(filter)
        lottieView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback)
    }

    @JvmStatic
    fun getEnabledDisabledColors(style: StyleManager, enabledColorKey: String, disabledColorKey: String): ColorStateList {
        // The disabled colour comes first because it is keyed on the negated enabled state. Order
        // matters for matching.
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))
        val colors = intArrayOf(
                style.colorForKey(disabledColorKey),
                style.colorForKey(enabledColorKey))
        return ColorStateList(states, colors)
    }

    @JvmStatic
    fun getEnabledDisabledDrawable(style: StyleManager, enabledColorKey: String, disabledColorKey: String): StateListDrawable {
        val result = StateListDrawable()
        // The disabled state is added first so it is matched before the enabled one.
        result.addState(intArrayOf(-android.R.attr.state_enabled), getRectangularDrawable(
                style.colorForKey(disabledColorKey)))
        result.addState(intArrayOf(android.R.attr.state_enabled), getRectangularDrawable(
                style.colorForKey(enabledColorKey)))
        return result
    }

    @JvmStatic
    fun getSelectedUnselectedDrawable(style: StyleManager, selectedColorKey: String, unselectedColorKey: String): StateListDrawable {
        val result = StateListDrawable()
        // The unselected state is added first, so its negated key is matched before the selected
        // state.
        result.addState(intArrayOf(-android.R.attr.state_selected), getRectangularDrawable(
                style.colorForKey(unselectedColorKey)))
        result.addState(intArrayOf(android.R.attr.state_selected), getRectangularDrawable(
                style.colorForKey(selectedColorKey)))
        return result
    }

    /**
     * Get the path of an image as it is on disk.
     * If the path passed as a parameter refers to a location on disk, this one is returned.
     * Otherwise the download URL of the image is returned.
     * @param assetsManager The asset manager for image manipulation
     * @param imageUrl the source image address
     * @return the path of an image as it is on disk or its download URL, null if imageUrl is null
     */
    @JvmStatic
    fun getUsableImagePath(assetsManager: AssetsManager, imageUrl: String?)= when {
        imageUrl == null -> null
        // Paths not found locally are treated as remote and turned into a download URL.
        !assetsManager.fileExists(imageUrl) -> getImageDownloadUrl(imageUrl)
        else -> imageUrl
    }

    @JvmStatic
    fun getImageDownloadUrl(url: String?): String? {
        if(url == null) return null
        if(TextUtils.isEmpty(url)) return null
        // The "http" prefix also covers "https". Anything else is taken as a server-relative path.
        // Null or empty input gives null.
        if(!url.startsWith("http")) {
            return ServerURLBuilder.getImageDownloadUrl(url)
        }
        return url
    }

    /**
     * Returns drawable for video player button with custom picked id
     * @param context context
     */
    @JvmStatic
    fun getVideoPlayerDrawable(context: Context, pictoFileName: Int): Drawable {
        val player = VectorDrawableCompat.create(context.resources, pictoFileName, null)
        player?.setTint(StyleManager.sharedInstance().colorForKey("videoPlayer.picto"))
        val background = ShapeDrawable(OvalShape())
        // Alpha 60 of 255 gives a dark oval about 24% opaque.
        background.setColorFilter(Color.argb(60, 0, 0, 0), PorterDuff.Mode.DST_ATOP)
        val playerInset = InsetDrawable(player, context.resources.getDimensionPixelSize(R.dimen.block_video_play_button_padding))

        // Layers draw in array order: the dark oval first, then the padded icon above it.
        return LayerDrawable(arrayOf<Drawable?>(background, playerInset))
    }

    /**
     * returns a copy of the specified drawable, tinted the specified color
     *
     * @param context  context
     * @param drawableID drawable ID
     * @param color    color
     *
     * @return the tinted drawable
     */
    @JvmStatic
    fun getTintedDrawable(context: Context, @DrawableRes drawableID: Int, @ColorInt color: Int): Drawable? {
        return ContextCompat.getDrawable(context, drawableID)
                ?.let { tintDrawable(it, color) }
    }

    /**
     * returns a vector drawable or a bitmap drawable based on SDK
     *
     * @param context  context
     * @param resourceID resourceID
     * @return the drawable for the resource
     */
    @JvmStatic
    fun getVectorDrawableCompat(context: Context, @DrawableRes resourceID: Int): Drawable? {
        // Before Lollipop the platform cannot inflate vector resources, so the support library
        // parses them. Later versions load them natively.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            VectorDrawableCompat.create(context.resources, resourceID, context.theme)
        else
            context.resources.getDrawable(resourceID, context.theme)
    }

    @JvmStatic
    fun getIconWithPoint(iconResID: Int, dotColor: Int): Drawable {
        val context = LOMCoreApplication.get()
        // Uses the application context, so the icon does not follow an activity theme. The icon is
        // always white.
        val icon = VectorDrawableCompat.create(context.resources, iconResID, null).apply {
            this?.setTint(Color.WHITE)
        }

        val drawableDot = getRoundDrawable(dotColor) as GradientDrawable

        // ScaleDrawable draws nothing at level 0. At level 1 with scale 0.7, each side shrinks to
        // about 30% of the bounds, so a 100px icon gets a dot of about 30px in the top-end corner.
        val scaleDrawableDot = ScaleDrawable(drawableDot, Gravity.END or Gravity.TOP, 0.7f, 0.7f).apply {
            level = 1
        }

        // The icon is drawn first and the dot on top of it.
        return LayerDrawable(arrayOf(icon, scaleDrawableDot))
    }

    @JvmStatic
    fun getAvatarWithPoint(context: Context, bitmap: Bitmap, dotColor: Int): Drawable {
        val roundedAvatar = RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply {
            this.isCircular = true
        }

        val drawableDot = getRoundDrawable(dotColor) as GradientDrawable

        // Level 1 is needed for the dot to draw at all. A scale of 0.7 leaves the dot about 30% of
        // the avatar's size, pinned top-end.
        val scaleDrawableDot = ScaleDrawable(drawableDot, Gravity.END or Gravity.TOP, 0.7f, 0.7f).apply {
            level = 1
        }

        return LayerDrawable(arrayOf(roundedAvatar, scaleDrawableDot))
    }

}
