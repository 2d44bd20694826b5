/*
 * Converts the loosely typed values of JSON maps to String, boolean, double, int and long. The int
 * form truncates the double form. The long form reads integer types and integer text directly and
 * falls back to the double path for anything else.
 */
package com.cylelix.framework.utils;

/**
 * Lenient conversions of the loosely typed values read from JSON maps: numbers may come as
 * strings and booleans as numbers. A missing or unreadable value gives the type's empty value.
 */
public final class ValuesUtils
{
    private ValuesUtils() {}

    public static String stringFromObject(Object value)
    {
        if (value == null || value == org.json.JSONObject.NULL) return "";
        // A whole, finite double prints without its fraction, so 3.0 gives "3" and 3.5 gives
        // "3.5". NaN never equals its rint, and infinities are excluded here, so both keep their
        // toString form.
        if (value instanceof Double && (Double) value == Math.rint((Double) value) && !Double.isInfinite((Double) value))
        {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    public static boolean booleanFromObject(Object value)
    {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        if (value instanceof String) return "true".equalsIgnoreCase(((String) value).trim()) || "1".equals(((String) value).trim());
        return false;
    }

    public static double doubleFromObject(Object value)
    {
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        if (value instanceof String)
        {
            try { return Double.parseDouble(((String) value).trim()); }
            catch (NumberFormatException e) { return 0; }
        }
        return 0;
    }

    public static int integerFromObject(Object value)
    {
        // The cast truncates toward zero, so 2.9 gives 2 and "-2.9" gives -2. Values beyond the
        // int range clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN gives 0.
        return (int) doubleFromObject(value);
    }

    public static long longFromObject(Object value)
    {
        // Integer types skip the double path, which would lose precision above 2^53. Integer text
        // is parsed the same way, while "12.5" fails parseLong and ends in the double path as 12.
        if (value instanceof Number && !(value instanceof Double || value instanceof Float)) return ((Number) value).longValue();
        if (value instanceof String)
        {
            try { return Long.parseLong(((String) value).trim()); }
            catch (NumberFormatException ignored) { }
        }
        return (long) doubleFromObject(value);
    }
}
