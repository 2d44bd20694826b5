/*
 * Applies a fixed style map to the text between a tag pair. On opening, each entry whose key is
 * font, size, color or alignment pushes exactly one span through its handler, in the map's
 * iteration order, and other keys are ignored. On closing, the same recognised keys each pop one
 * span, so pushes and pops balance as long as the map is unchanged between the two calls.
 */
package com.cylelix.lom.markupParser.markups

import android.graphics.Color
import android.graphics.Typeface

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.markupParser.ColorUtils
import com.cylelix.lom.markupParser.Snippety
import com.cylelix.lom.markupParser.TrussJack
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.typefaces.TypefacesManager

import org.xml.sax.Attributes

class CustomMarkup(private val style: Map<String, Any>) :
    BaseMarkup {
    public override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes?) {
        for ((key, value) in style) {
            when (key) {
                // Values must be a String for font, color and alignment and an Int for size; a
                // value of any other type makes the cast throw ClassCastException.
                FONT_KEY -> handleFont(truss, value as String)
                SIZE_KEY -> handleSize(truss, value as Int)
                COLOR_KEY -> handleColor(truss, value as String)
                ALIGNMENT_KEY -> handleAlignment(truss, value as String)
            }
        }
    }

    /**
     * Pops one span for each entry that pushed a span on opening.
     */
    public override fun closingMarkupFound(truss: TrussJack, tag: String) {
        // One span is popped per recognised style entry
        for ((key) in style) {
            if (key == FONT_KEY || key == SIZE_KEY || key == COLOR_KEY || key == ALIGNMENT_KEY) {
                truss.popSpan()
            }
        }
    }

    /**
     * Matching is exact and case-sensitive: only "center" and "right" are special, so "left",
     * "Center" or any other text yields LEFT.
     */
    private fun handleAlignment(truss: TrussJack, alignment: String) {
        val alignmentID: Snippety.Indent
        alignmentID = when (alignment) {
            "center" -> Snippety.Indent.CENTER
            "right" -> Snippety.Indent.RIGHT
            else -> Snippety.Indent.LEFT
        }
        truss.pushSpan(Snippety.align(alignmentID))
    }

    private fun handleColor(truss: TrussJack, value: String) {
        val representedColorWithDefault = ColorUtils.representedColorWithDefault(value, Color.BLACK)
        truss.pushSpan(Snippety.textColor(representedColorWithDefault))
    }

    private fun handleSize(truss: TrussJack, value: Int) {
        // Text is scaled up on tablets
        if (StyleManager.isTablet()) {
            // Example: size 15 becomes 18, while size 16 gives 19.2, which toInt truncates to 19.
            truss.pushSpan(Snippety.textSizeAbsolute(
                (value * 1.2f).toInt(),
                true
            ))
        } else {
            truss.pushSpan(Snippety.textSizeAbsolute(value, true))
        }
    }

    /**
     * A blank name selects the configured default typeface; a name the lookup does not resolve is
     * logged and replaced by Typeface.DEFAULT, so one span is pushed in every case.
     */
    private fun handleFont(truss: TrussJack, value: String) {
        var typeface: Typeface
        typeface = if (value.isBlank()) {
            TypefacesManager.sharedInstance().typefaceForName(
                StyleManager.sharedInstance().defaultTypefaceName
            ) ?: run {
                LogUtils.e(
                    TAG,
                    "Default font " + StyleManager.sharedInstance().defaultTypefaceName + " not specified in fonts.json"
                )
                Typeface.DEFAULT
            }
        } else {
            TypefacesManager.sharedInstance().typefaceForName(value) ?: run {
                LogUtils.e(TAG, "Font $value not specified in fonts.json")
                Typeface.DEFAULT
            }
        }
        truss.pushSpan(Snippety.typeface(typeface))
    }

    companion object {
        private val TAG = CustomMarkup::class.java.simpleName

        const val FONT_KEY = "font"
        const val SIZE_KEY = "size"
        const val COLOR_KEY = "color"
        const val ALIGNMENT_KEY = "alignment"
    }
}
