/*
 * Turns SAX parse events for a small tag markup into styled Android text. Parsing is driven from
 * outside. One of the two initialize methods must run before parsing, because they create the
 * builder and push the base font, size, colour and optional alignment. Start tags, end tags and
 * character data then feed that builder: list tags are handled here, and every other tag goes to a
 * BaseMarkup looked up by its lowercased name. getSpannedString copies the built text out at the
 * end.
 */
package com.cylelix.lom.markupParser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue

import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.markupParser.markups.AlignmentCenterMarkup
import com.cylelix.lom.markupParser.markups.AlignmentLeftMarkup
import com.cylelix.lom.markupParser.markups.AlignmentRightMarkup
import com.cylelix.lom.markupParser.markups.BaseMarkup
import com.cylelix.lom.markupParser.markups.BoldMarkup
import com.cylelix.lom.markupParser.markups.ColorMarkup
import com.cylelix.lom.markupParser.markups.ItalicMarkup
import com.cylelix.lom.markupParser.markups.LineBreakMarkup
import com.cylelix.lom.markupParser.markups.MentionMarkup
import com.cylelix.lom.markupParser.markups.ParagraphMarkup
import com.cylelix.lom.markupParser.markups.StrikeThroughMarkup
import com.cylelix.lom.markupParser.markups.UnderlineMarkup
import com.cylelix.lom.markupParser.spans.TextLeadingMarginSpan
import com.cylelix.lom.utils.configurationManager.StyleManager

import java.io.StringReader
import java.util.Locale
import java.util.Stack

import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler

class MarkupHandler : DefaultHandler() {

    /**
     * One instance is pushed per open ul or ol, so each nested list keeps its own item state.
     */
    private interface ListTag {
        fun openItem(text: Editable)
        fun closeItem(text: Editable, indentation: Int)
    }

    companion object {
        private const val UNORDERED_LIST = "ul"
        private const val ORDERED_LIST = "ol"

        /**
         * Lives in the companion, so it is one map shared by every handler; entries added by
         * addCustomMarkups stay for all later instances.
         */
        private val markups = HashMap<String, BaseMarkup>()

        init {
            markups["b"] = BoldMarkup()
            markups["bold"] = BoldMarkup()
            markups["strong"] = BoldMarkup()

            markups["i"] = ItalicMarkup()

            markups["color"] = ColorMarkup()

            markups["left"] = AlignmentLeftMarkup()
            markups["center"] = AlignmentCenterMarkup()
            markups["right"] = AlignmentRightMarkup()

            markups["br"] = LineBreakMarkup()

            markups["strike"] = StrikeThroughMarkup()

            markups["u"] = UnderlineMarkup()

            markups["p"] = ParagraphMarkup()

            markups["mention"] = MentionMarkup()
        }

        private const val LIST_ITEM = "li"
        private const val HTML = "html"
        /**
         * Takes the last span of type T that getSpans returns over the whole text, or null if
         * there is none.
         */
        private inline fun <reified T> Spanned.getLast(): T? = getSpans(0, length, T::class.java).lastOrNull()

        /**
         * Replaces a zero-length mark with the real span, from where the mark sat to the current
         * end. An item that added no characters gets no span at all.
         */
        private fun Spannable.setSpanFromMark(mark: Mark, what: Any) {
            val start = getSpanStart(mark)
            removeSpan(mark)
            val end = length
            if (start != end) {
                setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        /**
         * SPAN_MARK_MARK keeps the zero-length span in front of text later inserted at that point,
         * so it keeps marking where the item began.
         */
        private fun Spannable.start(mark: Mark) {
            val start = length
            setSpan(mark, start, start, Spanned.SPAN_MARK_MARK)
        }
    }

    /**
     * Created only in initializeWithValues; any callback before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var truss: TrussJack
    private var listLeadInPixels: Int = 0
    private var listGapInPixels: Int = 0
    /**
     * Its size gives the nesting depth that closeItem receives as indentation.
     */
    private val lists = Stack<ListTag>()

    // Launch
    fun initializeWithStyleKey(styleKey: String?, styleManager: StyleManager, overriddenTextSizeKey: String?) {
        // An empty or null style key falls back to black body text with no alignment. Otherwise
        // every value comes from the key, and a missing colour, size or typeface throws at the !!
        // below.
        var textColor: Int
        var textSize: Int
        val fontName: Typeface
        var align: Snippety.Indent? = null

        if (TextUtils.isEmpty(styleKey)) {
            textColor = Color.BLACK
            textSize = styleManager.applicationUIFontSizeForKey("body")
            fontName = styleManager.typefaceForKey("sequence.cards.body.text")
        } else {
            textColor = styleManager.colorForKey(styleKey!!)!!
            textSize = styleManager.fontSizeForKey(styleKey)!!.toInt()
            fontName = styleManager.typefaceForKey(styleKey)!!
            @SuppressLint("WrongConstant")
            val alignment: Layout.Alignment = styleManager.alignmentForKey(styleKey)
            align = alignment.convertAlignment()
        }

        // A size of zero from the style falls back to the body size.
        if (textSize == 0) {
            textSize = styleManager.applicationUIFontSizeForKey("body")
        }

        // Applied after the zero check, so an override key always wins over both the style size
        // and the fallback.
        overriddenTextSizeKey?.let {
            textSize = styleManager.applicationUIFontSizeForKey(it)
        }

        initializeWithValues(fontName, textColor, textSize, align)
    }

    fun addCustomMarkups(customMarkups: Map<String, BaseMarkup>) {
        // Custom entries can replace built-in tags such as "b".
        markups.putAll(customMarkups)
        // Re-added after the custom entries, so "mention" always maps to MentionMarkup, even if a
        // custom map supplies its own.
        markups["mention"] = MentionMarkup()
    }

    fun initializeWithValues(typeface: Typeface, textColor: Int, textSize: Int, alignment: Snippety.Indent?) {
        // A fresh builder on each call discards anything built before.
        truss = TrussJack()

        truss.pushSpan(Snippety.typeface(typeface))
        truss.pushSpan(Snippety.textSizeAbsolute(textSize, true))
        truss.pushSpan(Snippety.textColor(textColor))

        alignment?.let { truss.pushSpan(Snippety.align(alignment)) }

        listLeadInPixels = dpToPx(LOMCoreApplication.get(), 20)
        // The text size is used as a dp count. A size of 17 gives 8 dp, which is 16 px at density
        // 2.
        listGapInPixels = dpToPx(LOMCoreApplication.get(), (textSize * 0.5).toInt())
    }

    fun getSpannedString(): SpannableString {
        // Call only after parsing ends; the result is a snapshot of the builder at that moment.
        val sequence = truss.build()
        return SpannableString(sequence)
    }

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        handleStartTag(localName, attributes)
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        // SAX may split one run of text over several calls; appending each piece keeps the text
        // whole.
        truss.append(String(ch, start, length))
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        handleEndTag(localName)
    }

    // External entities are never loaded
    override fun resolveEntity(publicId: String?, systemId: String?): InputSource = InputSource(StringReader(""))

    private fun handleStartTag(tag: String, attributes: Attributes) {
        // Lowercasing makes "UL" and "Ul" match too. Tags with no entry are skipped, but their
        // inner text is still appended.
        when (tag.toLowerCase(Locale.getDefault())) {
            UNORDERED_LIST -> lists.push(UnorderedList())
            ORDERED_LIST -> lists.push(OrderedList())
            LIST_ITEM -> {
                // An li outside any ul or ol makes peek throw EmptyStackException, which ends the
                // parse.
                val list = lists.peek()
                list.openItem(truss.builder())
            }
            else -> markups[tag.toLowerCase(Locale.getDefault())]?.let { it.openingMarkupFound(truss, tag, attributes) }
        }
    }

    private fun handleEndTag(tag: String) {
        when (tag.toLowerCase(Locale.getDefault())) {
            UNORDERED_LIST,
            ORDERED_LIST -> {
                // Drops the list's counter, so a later ol starts again at 1.
                lists.pop()
            }
            LIST_ITEM -> {
                val list = lists.peek()
                // A top-level list gives 0 and a list nested one deep gives 1.
                list.closeItem(truss.builder(), lists.size - 1)
            }
            else -> markups[tag.toLowerCase(Locale.getDefault())]?.let { it.closingMarkupFound(truss, tag) }
        }
    }

    private inner class UnorderedList : ListTag {
        override fun openItem(text: Editable) {
            truss.appendNewLine()
            // The mark is placed after appendNewLine, so whatever that call adds falls outside the
            // item's span.
            text.start(BulletListItem())
        }

        override fun closeItem(text: Editable, indentation: Int) {
            truss.appendNewLine()
            val bulletListItem = text.getLast<BulletListItem>()
            bulletListItem?.let {
                // appendNewLine runs before the span is set, so the item's span takes in whatever
                // it adds. Bullet, font, size and colour are read from the builder's state at the
                // closing tag.
                text.setSpanFromMark(it, TextLeadingMarginSpan(listLeadInPixels, listGapInPixels,
                        indentation, "\u2022", truss.getCurrentTypeface(),
                        truss.getCurrentTextSize(), truss.getCurrentTextColor()))
            }
        }
    }

    private inner class OrderedList : ListTag {
        /**
         * Counter for this list only; the first item is 1.
         */
        private var index = 1

        override fun openItem(text: Editable) {
            truss.appendNewLine()
            // Post-increment: the item gets the current number, and the next item gets one more.
            text.start(NumberListItem(index++))
        }

        override fun closeItem(text: Editable, indentation: Int) {
            truss.appendNewLine()
            val numberListItem = text.getLast<NumberListItem>()
            numberListItem?.let {
                text.setSpanFromMark(it, TextLeadingMarginSpan(listLeadInPixels, listGapInPixels,
                        indentation, "${it.number}.", truss.getCurrentTypeface(),
                        truss.getCurrentTextSize(), truss.getCurrentTextColor()))
            }
        }
    }

    fun dpToPx(context: Context, dip: Int): Int {
        // Multiplies by the display density and truncates. 20 dp at density 2.625 is 52.5, which
        // becomes 52 px.
        val r = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip.toFloat(), r.displayMetrics).toInt()
    }

    @SuppressLint("WrongConstant")
    private fun Layout.Alignment.convertAlignment(): Snippety.Indent = when (this) {
        Layout.Alignment.ALIGN_NORMAL -> Snippety.Indent.LEFT
        Layout.Alignment.ALIGN_CENTER -> Snippety.Indent.CENTER
        Layout.Alignment.ALIGN_OPPOSITE -> Snippety.Indent.RIGHT
        // the SDK's hidden ALIGN_LEFT and ALIGN_RIGHT, which StyleManager never returns
        else -> Snippety.Indent.LEFT
    }
}
