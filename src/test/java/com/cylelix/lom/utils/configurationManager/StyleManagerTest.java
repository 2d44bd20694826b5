package com.cylelix.lom.utils.configurationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;

import com.cylelix.lom.utils.typefaces.TypefacesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Colours, fonts and sizes read from the shipped style (shared/style/style.json), as
 * LOMCoreApplication set it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleManagerTest
{
    private StyleManager style;

    @Before
    public void setUp()
    {
        style = StyleManager.sharedInstance();
    }

    @Test
    public void coloursFontsAndSizesOfTheShippedStyle()
    {
        // a colour key naming a variable, and the text colour of a text style
        assertEquals(Color.rgb(0x1E, 0x73, 0xCC), style.colorForKey("login.background"));
        assertEquals(Color.rgb(0x21, 0x21, 0x21), style.colorForKey("sequence.intro.title.text"));
        assertEquals(Color.BLACK, style.colorForKey("no.such.key"));

        assertEquals(18, (int) style.fontSizeForKey("sequence.intro.title.text"));
        assertEquals(Layout.Alignment.ALIGN_CENTER, style.alignmentForKey("sequence.intro.title.text"));
        assertEquals(24, style.applicationUIFontSizeForKey("bigTitle"));
        assertEquals(15, style.applicationUIFontSizeForKey("no.such.size"));

        assertSame(TypefacesManager.sharedInstance().typefaceForName("DejaVuSans-Bold"), style.typefaceForKey("sequence.intro.title.text"));
        assertNotSame(Typeface.DEFAULT, style.typefaceForKey("sequence.intro.title.text"));
        assertSame(TypefacesManager.sharedInstance().typefaceForName("DejaVuSans"), style.typefaceForKey("background"));
    }
}
