/*
 * Cleans up text for display: capitalising, adding the non-breaking spaces French punctuation
 * needs, and replacing named HTML entities with characters from a fixed table that the static
 * block builds once.
 */
package com.cylelix.framework.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils
{
    private static final char NBSP = '\u00A0';
    /**
     * Matches an ampersand, 2 to 8 letters and a semicolon, so numeric references such as &#233;
     * are never matched and stay in the text.
     */
    private static final Pattern NAMED_ENTITY = Pattern.compile("&([a-zA-Z]{2,8});");
    private static final Map<String, String> HTML_ENTITIES = new HashMap<>();

    static
    {
        final String[] pairs = {
                "nbsp", "\u00A0", "hellip", "\u2026", "rsquo", "\u2019", "lsquo", "\u2018", "rdquo", "\u201D",
                "ldquo", "\u201C", "ndash", "\u2013", "mdash", "\u2014", "laquo", "\u00AB", "raquo", "\u00BB",
                "euro", "\u20AC", "copy", "\u00A9", "reg", "\u00AE", "trade", "\u2122", "deg", "\u00B0",
                "eacute", "\u00E9", "egrave", "\u00E8", "ecirc", "\u00EA", "euml", "\u00EB", "agrave", "\u00E0",
                "acirc", "\u00E2", "ccedil", "\u00E7", "icirc", "\u00EE", "iuml", "\u00EF", "ocirc", "\u00F4",
                "ugrave", "\u00F9", "ucirc", "\u00FB", "Eacute", "\u00C9", "Agrave", "\u00C0", "bull", "\u2022"};
        // The array alternates entity name and character, and each pair is read into the map.
        for (int i = 0; i < pairs.length; i += 2) HTML_ENTITIES.put(pairs[i], pairs[i + 1]);
    }

    private StringUtils() {}

    public static String capitalizeFirstLetter(String string)
    {
        if (string == null || string.isEmpty()) return string;
        // toUpperCase() uses the default locale, so the result for letters such as i can differ on
        // a device set to Turkish.
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }

    /**
     * French typography: the space before ? ! : ; » and after « becomes a non-breaking space, so
     * the sign never starts a line alone.
     */
    public static String stringByAddingNonBreakingSpaceCharacters(String string)
    {
        if (string == null) return null;
        // In "Vous ?" the space before ? is replaced. A sign with no space before it is left
        // alone, and only one ordinary space is replaced.
        return string.replaceAll(" ([?!:;\u00BB])", NBSP + "$1").replaceAll("\u00AB ", "\u00AB" + NBSP);
    }

    /**
     * Replaces the named HTML entities with their characters. The five XML entities
     * (&amp;lt; &amp;gt; &amp;amp; &amp;quot; &amp;apos;) and unknown names are left as they are.
     */
    public static String stringByCleaningHTMLEntities(String string)
    {
        if (string == null) return null;
        final Matcher matcher = NAMED_ENTITY.matcher(string);
        final StringBuffer result = new StringBuffer();
        while (matcher.find())
        {
            final String replacement = HTML_ENTITIES.get(matcher.group(1));
            // quoteReplacement stops a $ or backslash in the replacement from being read as a
            // group reference. An unknown name puts the whole match back unchanged.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement != null ? replacement : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
