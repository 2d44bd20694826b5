package com.cylelix.lom.search;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the search results: the query found in a text is put in bold markup.
 */
public class SearchUtils {

    private SearchUtils() {
    }

    /**
     * Wraps every occurrence of the query (case-insensitive) in <b></b>; a null text gives null.
     */
    public static String highlightQueryInText(String text, String query) {
        if (text == null || TextUtils.isEmpty(query)) {
            return text;
        }
        Matcher matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
        return matcher.replaceAll("<b>$0</b>");
    }

    /**
     * The sentence of the text (its markup removed) that holds the query, highlighted; null when
     * the text does not hold the query.
     */
    public static String extractSentenceFrom(String text, String query) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(query)) {
            return null;
        }
        String plainText = text.replaceAll("<[^>]*>", " ");
        for (String sentence : plainText.split("(?<=[.!?])\\s+|\\n")) {
            if (sentence.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                return highlightQueryInText(sentence.trim().replaceAll("\\s+", " "), query);
            }
        }
        return null;
    }
}
