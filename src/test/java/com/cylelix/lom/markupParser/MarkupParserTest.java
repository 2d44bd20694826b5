/*
 * Parses markup strings through MarkupParser with the shared StyleManager under the style key
 * sequence.intro.text, then checks the plain text and its spans at exact offsets. The span helper
 * takes the last span of a type in a range, because the base style's spans cover the same text
 * first, and it asserts that span's bounds. The cases cover bold, named, hex and variable colours,
 * centring, lists, mentions, highlight, and markup that is cut short or misplaced.
 */
package com.cylelix.lom.markupParser;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.cylelix.lom.markupParser.spans.MentionSpan;
import com.cylelix.lom.markupParser.spans.TextLeadingMarginSpan;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The markup of texts (markup-spec), parsed with the shipped style and the colour variables
 * LOMCoreApplication registers.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkupParserTest
{
    /**
     * Expected values of the primary and accent colour variables, matched against color
     * value="primary" and against highlight.
     */
    private static final int PRIMARY = Color.rgb(0x1E, 0x73, 0xCC);
    private static final int ACCENT = Color.rgb(0xFF, 0x98, 0x00);

    private static SpannableString parse(String text)
    {
        return MarkupParser.INSTANCE.spannedString("sequence.intro.text", text, StyleManager.sharedInstance(), false, null);
    }

    /** The last span of a type (the base style's come first). */
    private static <T> T span(Spanned text, Class<T> type, int start, int end)
    {
        T[] spans = text.getSpans(start, end, type);
        // An empty result makes this index -1 and throws, which fails the test when no span of the
        // type exists.
        T span = spans[spans.length - 1];
        assertEquals(start, text.getSpanStart(span));
        assertEquals(end, text.getSpanEnd(span));
        return span;
    }

    @Test
    public void boldColoursAndAlignment()
    {
        SpannableString text = parse("a <b>b</b> <color value=\"red\">c</color><color value=\"#00FF00\">d</color><color value=\"primary\">e</color>");
        // Tags add no characters, so in "a b cde" the offsets 2, 4, 5 and 6 hold b, c, d and e.
        assertEquals("a b cde", text.toString());
        assertEquals(Typeface.BOLD, span(text, StyleSpan.class, 2, 3).getStyle());
        assertEquals(Color.RED, span(text, ForegroundColorSpan.class, 4, 5).getForegroundColor());
        assertEquals(Color.GREEN, span(text, ForegroundColorSpan.class, 5, 6).getForegroundColor());
        assertEquals(PRIMARY, span(text, ForegroundColorSpan.class, 6, 7).getForegroundColor());

        text = parse("<center>T</center>Body");
        // The centred block ends with a newline, which is what separates T from Body.
        assertEquals("T\nBody", text.toString());
        assertEquals(Layout.Alignment.ALIGN_CENTER, span(text, AlignmentSpan.class, 0, 1).getAlignment());
    }

    @Test
    public void listsMentionsAndCustomMarkups()
    {
        SpannableString text = parse("Intro<ul><li>One</li><li>Two</li></ul>End");
        // Each item starts on a new line: "One\n" spans 6 to 10 and "Two\n" 10 to 14, newline
        // included, and only those two leading-margin spans exist.
        assertEquals("Intro\nOne\nTwo\nEnd", text.toString());
        span(text, TextLeadingMarginSpan.class, 6, 10);
        span(text, TextLeadingMarginSpan.class, 10, 14);
        assertEquals(2, text.getSpans(0, text.length(), TextLeadingMarginSpan.class).length);

        text = parse("Hi <mention id=\"u1\">Ann</mention>, <highlight>new</highlight>");
        assertEquals("Hi Ann, new", text.toString());
        // The mention's id becomes its learner ID, and highlight is drawn in the accent colour.
        assertEquals("u1", span(text, MentionSpan.class, 3, 6).getLearnerID());
        assertEquals(ACCENT, span(text, ForegroundColorSpan.class, 8, 11).getForegroundColor());
    }

    @Test
    public void malformedMarkupKeepsWhatWasBuilt()
    {
        SpannableString text = parse("a<b>b");
        assertEquals("ab", text.toString());
        // An unclosed b still bolds to the end of the text, offsets 1 to 2; an li outside a list
        // drops everything from that tag on, leaving only a.
        assertEquals(Typeface.BOLD, span(text, StyleSpan.class, 1, 2).getStyle());

        assertEquals("a", parse("a<li>b</li>").toString());
    }
}
