// Stand-in for Realm Java's io.realm.internal.android.ISO8601Utils, the ISO 8601 date parser Realm
// ships; Gson carries the same parser.
package io.realm.internal.android;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public class ISO8601Utils {
    public static Date parse(String date, ParsePosition pos) throws ParseException {
        return com.google.gson.internal.bind.util.ISO8601Utils.parse(date, pos);
    }
}
