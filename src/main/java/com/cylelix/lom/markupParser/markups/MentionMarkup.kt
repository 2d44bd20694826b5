/*
 * Styles a mention from the shared "mention" custom style, fetched once per instance on the first
 * opening tag. Each recognised entry pushes one span on opening, and the closing tag pops one span
 * for each of the same keys, keeping push and pop counts equal. The color entry pushes a
 * MentionSpan carrying the tag's id attribute instead of a plain colour span.
 */
package com.cylelix.lom.markupParser.markups

import android.graphics.Color
import android.graphics.Typeface
import android.view.View

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.markupParser.ColorUtils
import com.cylelix.lom.markupParser.Snippety
import com.cylelix.lom.markupParser.TrussJack
import com.cylelix.lom.markupParser.spans.MentionSpan
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.typefaces.TypefacesManager

import org.xml.sax.Attributes

class MentionMarkup: BaseMarkup {
    public override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes?) {
        // The mention style is loaded lazily on first use
        if(style == null) {
            style = StyleManager.sharedInstance().customStyle("mention")
        }

        style?.forEach { (key, value) ->
            when(key) {
                // Value types are a String for font, color and alignment and an Int for size; any
                // other type makes the cast throw.
                FONT_KEY -> handleFont(truss, value as String)
                SIZE_KEY -> handleSize(truss, value as Int)
                COLOR_KEY -> handleColor(truss, value as String, attributes)
                ALIGNMENT_KEY -> handleAlignment(truss, value as String)
            }
        }
    }

    /**
     * Pops the spans that the style entries pushed on opening.
     */
    public override fun closingMarkupFound(truss: TrussJack, tag: String) {
        // Pops one span per entry with a known key.
        style?.forEach { (key, value) ->
            when(key) {
                FONT_KEY, SIZE_KEY, COLOR_KEY, ALIGNMENT_KEY -> truss.popSpan()
            }
        }
    }

    private fun handleAlignment(truss: TrussJack, alignment: String) {
        // Exact, case-sensitive match; any string other than "center" or "right" gives LEFT.
        val alignmentID = when(alignment) {
            "center" -> Snippety.Indent.CENTER
            "right" -> Snippety.Indent.RIGHT
            else -> Snippety.Indent.LEFT
        }
        truss.pushSpan(Snippety.align(alignmentID))
    }

    private fun handleColor(truss: TrussJack, value: String, attributes: Attributes?) {
        val color = ColorUtils.representedColorWithDefault(value, Color.BLACK)
        // The id is null when attributes is null or lacks an id; the second argument is an empty
        // string and the click listener does nothing.
        val mentionSpan = MentionSpan(
            attributes?.getValue("id"),
            "",
            color,
            View.OnClickListener { }
        )
        truss.pushSpan(mentionSpan)
    }

    private fun handleSize(truss: TrussJack, value: Int) {
        // Text is scaled up on tablets
        if(StyleManager.isTablet()) {
            // On a tablet the size is multiplied by 1.2 and truncated, so 20 becomes 24 and 11
            // becomes 13.
            truss.pushSpan(Snippety.textSizeAbsolute((value * 1.2f).toInt(), true))
        } else {
            truss.pushSpan(Snippety.textSizeAbsolute(value, true))
        }
    }

    private fun handleFont(truss: TrussJack, value: String) {
        // A blank name uses the default typeface name; an unresolved name is logged and falls back
        // to Typeface.DEFAULT.
        val typeface = if(value.isBlank()) {
            TypefacesManager.sharedInstance().typefaceForName(StyleManager.sharedInstance().defaultTypefaceName)
                ?: run {
                    LogUtils.e(
                            TAG,
                            "Default font ${StyleManager.sharedInstance().defaultTypefaceName} not specified in fonts.json"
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

        private const val FONT_KEY = "font"
        private const val SIZE_KEY = "size"
        private const val COLOR_KEY = "color"
        private const val ALIGNMENT_KEY = "alignment"
    }

    private var style: Map<String, Any>? = null
}
