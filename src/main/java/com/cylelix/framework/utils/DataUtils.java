/*
 * Unescapes values read from strings files by copying characters into a builder, where each
 * backslash and the character after it become one character.
 */
package com.cylelix.framework.utils;

public final class DataUtils
{
    private DataUtils() {}

    /** Resolves the escapes of a strings-file value: \n, \t, \" and \\. */
    public static String cleanedString(String string)
    {
        if (string == null) return null;
        final StringBuilder builder = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++)
        {
            final char c = string.charAt(i);
            // A backslash consumes the next character: n and t become newline and tab, and any
            // other character is kept as it is, so a doubled backslash gives one. A lone backslash
            // at the very end fails the bound check and is kept.
            if (c == '\\' && i + 1 < string.length())
            {
                final char next = string.charAt(++i);
                switch (next)
                {
                    case 'n': builder.append('\n'); break;
                    case 't': builder.append('\t'); break;
                    default: builder.append(next); break;
                }
            }
            else
            {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
