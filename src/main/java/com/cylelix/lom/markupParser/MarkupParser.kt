/*
 * Converts markup strings into styled SpannableStrings, or puts them straight into a TextView,
 * using one SAX parser built once when the object loads. Each spannedString call builds a fresh
 * MarkupHandler, registers the style manager's custom markups, and sets base styling from the
 * style key. It then parses the text inside an added html root and trims the result. style also
 * sets the TextView's line spacing before assigning the text.
 */
package com.cylelix.lom.markupParser

import android.text.SpannableString
import android.widget.TextView

import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.lom.utils.SpannableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager

import java.io.IOException
import java.io.StringReader

import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory

import kotlin.text.Regex

import org.xml.sax.InputSource
import org.xml.sax.SAXException

object MarkupParser {

    private val TAG = javaClass.simpleName

    /**
     * Escapes a bare & that does not start an entity. "a & b" becomes "a &amp; b", while "&nbsp;"
     * and "&#160;" are left as they are.
     */
    private var ampersandRegex: Regex = Regex("&(?!(#[0-9]{2,4}|[A-z]{2,6});)")
    /**
     * Stays uninitialized if creation fails; the parse call then throws, and the catch below
     * handles it.
     */
    private lateinit var saxParser: SAXParser

    private const val DEFAULT_LINE_MULTIPLIER: Float = 1.1f

    init {
        val factory = SAXParserFactory.newInstance()
        factory.isValidating = false
        // MarkupHandler reads the tag name from localName, which a parser fills only when it is
        // namespace aware (Android's is by default, the JDK's is not).
        factory.isNamespaceAware = true

        try {
            saxParser = factory.newSAXParser()
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
        } catch (e: SAXException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    fun style(textView: TextView, styleKey: String?, text: String?, styleManager: StyleManager = StyleManager.sharedInstance(), longText: Boolean = false, nonBreakingSpaces: Boolean = false, overriddenTextSizeKey: String? = null) {
        val lineSpacing = styleManager.applicationUIFontSizeForKey("lineSpacing").toFloat()
        // Long text gets no extra spacing, only the 1.1 multiplier. Otherwise a configured
        // lineSpacing of 4 adds 4 px per line on top of the multiplier.
        val lineSpacingExtra = if (longText) 0F else lineSpacing
        textView.setLineSpacing(lineSpacingExtra, DEFAULT_LINE_MULTIPLIER)
        textView.text = spannedString(styleKey, text, styleManager, nonBreakingSpaces, overriddenTextSizeKey)
    }

    fun spannedString(styleKey: String?, text: String?, styleManager: StyleManager = StyleManager.sharedInstance(), nonBreakingSpaces: Boolean = false, overriddenTextSizeKey: String? = null): SpannableString {
        // A new handler per call, because each one holds its own builder and list stack.
        val handler = MarkupHandler()
        val customMarkups = styleManager.customMarkups()
        handler.addCustomMarkups(customMarkups)
        handler.initializeWithStyleKey(styleKey, styleManager, overriddenTextSizeKey)
        try {
            // Blank input still runs a parse of an empty root, so the result carries no text and
            // no error.
            if (text == null || text.isBlank()) {
                saxParser.parse(InputSource(StringReader("<html></html>")), handler)
            } else {
                val cleaned = StringUtils.stringByCleaningHTMLEntities(text)
                // Runs after entity cleaning, so the regex sees the cleaned text. It keeps bare
                // ampersands from breaking the XML parse.
                val replaced = ampersandRegex.replace(cleaned, "&amp;")
                // The added root gives fragments with several top-level tags or loose text a
                // single document element.
                saxParser.parse(InputSource(StringReader("<html>$replaced</html>")), handler)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Can not parse text: ${e.message}")
            e.printStackTrace()
        }


        // Trims the handler's output, including the case where parsing failed partway.
        val spannedString = SpannableUtils.trimSpannable(handler.getSpannedString())

        return spannedString
    }

}
