/*
 * Turns color strings into Android ARGB ints. Accepted forms are hex codes with or without a
 * leading '#', names registered at runtime, a built-in table of web color names, and names of
 * static fields on android.graphics.Color. representedColor chooses between hex parsing and
 * colorFromName, which tries registered names, then web names, then Color fields. Every lookup
 * lowercases its input with the default locale and shares one LRU cache keyed by that text. The
 * register and clear methods change registered names and evict the matching cache key so that a
 * stale value is not returned.
 */
package com.cylelix.lom.markupParser

import android.graphics.Color
import androidx.collection.LruCache
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

object ColorUtils {
    /**
     * Matches six to eight hex digits; representedColor also requires the match to span the whole
     * string.
     */
    const val HEXADECIMAL_COLOR_STRING_REGEX = "[0-9A-Fa-f]{6,8}"
    const val HEXADECIMAL_PREFIX = "#"

    /**
     * Holds at most 256 entries and drops the least recently used. Keys are lowercased and may be
     * bare hex codes such as "ff0000" (without '#') or names, so codes and names share one key
     * space.
     */
    private val colorsCache: LruCache<String, Int> = LruCache(256)
    private val regex = Pattern.compile(HEXADECIMAL_COLOR_STRING_REGEX)
    /**
     * Maps lowercase web color names to six-digit RRGGBB strings. It is filled once in init and
     * afterwards only read, through webColor.
     */
    private val webColors: MutableMap<String, String>
    /**
     * Holds runtime colors keyed by lowercased name. colorFromName consults this map before
     * webColors, so registering a web name such as "red" overrides the table.
     */
    private val registeredColors: MutableMap<String, Int> = HashMap()

    init {
        webColors = HashMap()
        webColors["aliceblue"] = "F0F8FF"
        webColors["antiquewhite"] = "FAEBD7"
        webColors["aqua"] = "00FFFF"
        webColors["aquamarine"] = "7FFFD4"
        webColors["azure"] = "F0FFFF"
        webColors["beige"] = "F5F5DC"
        webColors["bisque"] = "FFE4C4"
        webColors["black"] = "000000"
        webColors["blanchedalmond"] = "FFEBCD"
        webColors["blue"] = "0000FF"
        webColors["blueviolet"] = "8A2BE2"
        webColors["brown"] = "A52A2A"
        webColors["burlywood"] = "DEB887"
        webColors["cadetblue"] = "5F9EA0"
        webColors["chartreuse"] = "7FFF00"
        webColors["chocolate"] = "D2691E"
        webColors["coral"] = "FF7F50"
        webColors["cornflowerblue"] = "6495ED"
        webColors["cornsilk"] = "FFF8DC"
        webColors["crimson"] = "DC143C"
        webColors["cyan"] = "00FFFF"
        webColors["darkblue"] = "00008B"
        webColors["darkcyan"] = "008B8B"
        webColors["darkgoldenrod"] = "B8860B"
        webColors["darkgray"] = "A9A9A9"
        webColors["darkgreen"] = "006400"
        webColors["darkkhaki"] = "BDB76B"
        webColors["darkmagenta"] = "8B008B"
        webColors["darkolivegreen"] = "556B2F"
        webColors["darkorange"] = "FF8C00"
        webColors["darkorchid"] = "9932CC"
        webColors["darkred"] = "8B0000"
        webColors["darksalmon"] = "E9967A"
        webColors["darkseagreen"] = "8FBC8F"
        webColors["darkslateblue"] = "483D8B"
        webColors["darkslategray"] = "2F4F4F"
        webColors["darkturquoise"] = "00CED1"
        webColors["darkviolet"] = "9400D3"
        webColors["deeppink"] = "FF1493"
        webColors["deepskyblue"] = "00BFFF"
        webColors["dimgray"] = "696969"
        webColors["dodgerblue"] = "1E90FF"
        webColors["firebrick"] = "B22222"
        webColors["floralwhite"] = "FFFAF0"
        webColors["forestgreen"] = "228B22"
        webColors["fuchsia"] = "FF00FF"
        webColors["gainsboro"] = "DCDCDC"
        webColors["ghostwhite"] = "F8F8FF"
        webColors["gold"] = "FFD700"
        webColors["goldenrod"] = "DAA520"
        webColors["gray"] = "808080"
        webColors["green"] = "008000"
        webColors["greenyellow"] = "ADFF2F"
        webColors["honeydew"] = "F0FFF0"
        webColors["hotpink"] = "FF69B4"
        webColors["indianred"] = "CD5C5C"
        webColors["indigo"] = "4B0082"
        webColors["ivory"] = "FFFFF0"
        webColors["khaki"] = "F0E68C"
        webColors["lavender"] = "E6E6FA"
        webColors["lavenderblush"] = "FFF0F5"
        webColors["lawngreen"] = "7CFC00"
        webColors["lemonchiffon"] = "FFFACD"
        webColors["lightblue"] = "ADD8E6"
        webColors["lightcoral"] = "F08080"
        webColors["lightcyan"] = "E0FFFF"
        webColors["lightgoldenrodyellow"] = "FAFAD2"
        webColors["lightgreen"] = "90EE90"
        webColors["lightgrey"] = "D3D3D3"
        webColors["lightpink"] = "FFB6C1"
        webColors["lightsalmon"] = "FFA07A"
        webColors["lightseagreen"] = "20B2AA"
        webColors["lightskyblue"] = "87CEFA"
        webColors["lightslategray"] = "778899"
        webColors["lightsteelblue"] = "B0C4DE"
        webColors["lightyellow"] = "FFFFE0"
        webColors["lime"] = "00FF00"
        webColors["limegreen"] = "32CD32"
        webColors["linen"] = "FAF0E6"
        webColors["magenta"] = "FF00FF"
        webColors["maroon"] = "800000"
        webColors["mediumaquamarine"] = "66CDAA"
        webColors["mediumblue"] = "0000CD"
        webColors["mediumorchid"] = "BA55D3"
        webColors["mediumpurple"] = "9370DB"
        webColors["mediumseagreen"] = "3CB371"
        webColors["mediumslateblue"] = "7B68EE"
        webColors["mediumspringgreen"] = "00FA9A"
        webColors["mediumturquoise"] = "48D1CC"
        webColors["mediumvioletred"] = "C71585"
        webColors["midnightblue"] = "191970"
        webColors["mintcream"] = "F5FFFA"
        webColors["mistyrose"] = "FFE4E1"
        webColors["moccasin"] = "FFE4B5"
        webColors["navajowhite"] = "FFDEAD"
        webColors["navy"] = "000080"
        webColors["oldlace"] = "FDF5E6"
        webColors["olive"] = "808000"
        webColors["olivedrab"] = "6B8E23"
        webColors["orange"] = "FFA500"
        webColors["orangered"] = "FF4500"
        webColors["orchid"] = "DA70D6"
        webColors["palegoldenrod"] = "EEE8AA"
        webColors["palegreen"] = "98FB98"
        webColors["paleturquoise"] = "AFEEEE"
        webColors["palevioletred"] = "DB7093"
        webColors["papayawhip"] = "FFEFD5"
        webColors["peachpuff"] = "FFDAB9"
        webColors["peru"] = "CD853F"
        webColors["pink"] = "FFC0CB"
        webColors["plum"] = "DDA0DD"
        webColors["powderblue"] = "B0E0E6"
        webColors["purple"] = "800080"
        webColors["red"] = "FF0000"
        webColors["rosybrown"] = "BC8F8F"
        webColors["royalblue"] = "4169E1"
        webColors["saddlebrown"] = "8B4513"
        webColors["salmon"] = "FA8072"
        webColors["sandybrown"] = "F4A460"
        webColors["seagreen"] = "2E8B57"
        webColors["seashell"] = "FFF5EE"
        webColors["sienna"] = "A0522D"
        webColors["silver"] = "C0C0C0"
        webColors["skyblue"] = "87CEEB"
        webColors["slateblue"] = "6A5ACD"
        webColors["slategray"] = "708090"
        webColors["snow"] = "FFFAFA"
        webColors["springgreen"] = "00FF7F"
        webColors["steelblue"] = "4682B4"
        webColors["tan"] = "D2B48C"
        webColors["teal"] = "008080"
        webColors["thistle"] = "D8BFD8"
        webColors["tomato"] = "FF6347"
        webColors["turquoise"] = "40E0D0"
        webColors["violet"] = "EE82EE"
        webColors["wheat"] = "F5DEB3"
        webColors["white"] = "FFFFFF"
        webColors["whitesmoke"] = "F5F5F5"
        webColors["yellow"] = "FFFF00"
        webColors["yellowgreen"] = "9ACD32"
    }

    @JvmStatic
    fun registerColor(key: String, color: Int) {
        val lowerCaseKey = key.lowercase(Locale.getDefault())
        // Overwrites any earlier value for the same key, and keys that differ only in case
        // collide.
        registeredColors[lowerCaseKey] = color
        // Without this eviction, a cached web or Color-field value for the same name would still
        // win in colorFromName, which reads the cache first.
        colorsCache.remove(lowerCaseKey) // clear cache
    }

    @JvmStatic
    fun registerColors(colors: Map<String, Any>) {
        // Entries are collected here and added only after the loop. A string value that names
        // another key of the same batch therefore resolves against earlier registrations, not
        // against this batch.
        val toUse: MutableMap<String, Int> = HashMap()
        for (key in colors.keys) {
            // Keys that differ only in case map to one entry, and the one iterated last wins.
            val lowerCaseKey = key.lowercase(Locale.getDefault())
            val value = colors[key]
            // Int values are stored as given. String values go through representedColor, so they
            // may be hex codes, web names, registered names or Color field names. A string that
            // resolves to null, or a value of any other type, is skipped silently.
            if (value is Int) {
                toUse[lowerCaseKey] = value
                colorsCache.remove(lowerCaseKey) // clear cache
            } else if (value is String) {
                val color = representedColor((value))
                if (color != null) {
                    toUse[lowerCaseKey] = color
                    colorsCache.remove(lowerCaseKey) // clear cache
                }
            }
        }
        registeredColors.putAll(toUse)
    }

    /**
     * Afterwards the name resolves as a web color or Color field again, if it is one. Clearing a
     * key that is not registered changes nothing.
     */
    fun clearRegisteredColor(key: String) {
        val lowerCaseKey = key.lowercase(Locale.getDefault())
        registeredColors.remove(lowerCaseKey)
        colorsCache.remove(lowerCaseKey) // clear cache
    }

    fun registeredColor(key: String): Int? {
        val lowerCaseKey = key.lowercase(Locale.getDefault())
        // The cache may hold a web color or parsed code under this key, so it is read only for
        // registered keys. Registering the key evicts it, so a registered value is returned.
        val color: Int? = if (registeredColors.containsKey(lowerCaseKey)) colorsCache[lowerCaseKey] else null
        if (color != null) {
            return color
        } else {
            // On a cache miss the map is read and the result cached. For example, after
            // registerColor("Brand", c), the first call fills the cache and later calls return c
            // from it. Unregistered keys return null and leave the cache untouched.
            val registeredColor = registeredColors[lowerCaseKey]
            if (registeredColor != null) {
                colorsCache.put(lowerCaseKey, registeredColor)
                return registeredColor
            }
        }
        return null
    }

    /**
     * Returns null for null, empty or unknown names.
     */
    fun webColor(webColorName: String?): Int? {
        if (webColorName == null || webColorName.isEmpty()) return null
        val lowerCaseKey = webColorName.lowercase(Locale.getDefault())
        // Because the cache is shared, a name already cached from a registered color returns that
        // registered value here rather than the table entry.
        var color: Int? = colorsCache[lowerCaseKey]
        if (color != null) {
            return color
        }
        val webColor = webColors[lowerCaseKey]
        if (webColor != null) {
            // Table entries are six hex digits, so parsing succeeds and the throw only unwraps the
            // nullable result. The code is cached by colorFromRGBcode and the name is cached here,
            // so one lookup uses two cache slots.
            color = colorFromRGBcode(webColor) ?: throw NullPointerException()
            colorsCache.put(lowerCaseKey, color)
        }
        return color
    }

    /**
     * Parses RRGGBB without '#' into an opaque color. Text that is not hex, or that exceeds Int
     * range, makes toInt throw, and the function returns null.
     */
    fun colorFromRGBcode(rgbCode: String?): Int? {
        if (rgbCode == null || rgbCode.isEmpty()) return null
        val lowerCaseString = rgbCode.lowercase(Locale.getDefault())
        var color: Int? = colorsCache[lowerCaseString]
        if (color == null) {
            try {
                // RRGGBB
                val value = lowerCaseString.toInt(16)
                // Example: "ff8000" is 0xFF8000. Shifting right by 16 gives red 255, shifting by 8
                // and masking gives green 128, and masking the low byte gives blue 0.
                val red = value shr 16
                val green = (value shr 8) and 0xFF
                val blue = value and 0xFF
                color = Color.rgb(red, green, blue)
                colorsCache.put(lowerCaseString, color)
            } catch (e: Exception) {
                return null
            }
        }
        return color
    }

    /**
     * Parses RRGGBBAA without '#'. Alpha is the last byte of the text but the first argument of
     * Color.argb. toLong is used because eight hex digits can exceed Int range.
     */
    fun colorFromRGBAcode(rgbaCode: String?): Int? {
        if (rgbaCode == null || rgbaCode.isEmpty()) return null
        val lowerCaseString = rgbaCode.lowercase(Locale.getDefault())
        // The key is the bare code, shared with colorFromRGBcode, so a six-digit code already
        // cached there is returned here as an opaque color.
        var color: Int? = colorsCache[lowerCaseString]
        if (color == null) {
            try {
                // RRGGBBAA
                val value = lowerCaseString.toLong(16)
                // Example: "ff000080" gives alpha 128 from the low byte and red 255 from shifting
                // right by 24. Green and blue are both 0, so the result is a half-transparent red.
                val alpha = (value and 0xFF).toInt()
                val red = (value shr 24).toInt()
                val green = ((value shr 16) and 0xFF).toInt()
                val blue = ((value shr 8) and 0xFF).toInt()
                color = Color.argb(alpha, red, green, blue)
                colorsCache.put(lowerCaseString, color)
            } catch (e: Exception) {
                return null
            }
        }
        return color
    }


    /**
     * Resolves a name in this order: cache, registered colors, web colors, then a static field of
     * android.graphics.Color.
     */
    fun colorFromName(colorName: String): Int? {
        val lowerCaseString = colorName.lowercase(Locale.getDefault())
        var color: Int? = colorsCache[lowerCaseString]
        if (color != null) {
            return color
        }
        color = registeredColor(lowerCaseString)
        if (color != null) {
            return color
        }
        color = webColor(lowerCaseString)
        if (color != null) {
            return color
        }
        return try {
            // The field is looked up with the caller's original spelling because Java field names
            // are case sensitive: "DKGRAY" finds Color.DKGRAY, while "dkgray" finds no field. The
            // result is cached under the lowercase key, so "dkgray" then hits the cache. getInt
            // ignores its argument for a static field, and unknown names print the exception and
            // return null.
            val colorField = Color::class.java.getDeclaredField(colorName)
            val defaultColorValue = colorField.getInt(Color::class.java)
            colorsCache.put(lowerCaseString, defaultColorValue)
            defaultColorValue
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Picks a parser by form. A '#' string of seven characters is RRGGBB, and any other '#' string
     * goes to the RRGGBBAA parser. Without '#', six hex digits mean RRGGBB, seven or eight mean
     * RRGGBBAA, and anything else is treated as a name.
     */
    fun representedColor(string: String?): Int? {
        if (string == null || string.isEmpty()) return null
        val lowerCaseString = string.lowercase(Locale.getDefault())
        // This key keeps any '#', while the hex parsers cache the bare code, so '#' inputs are
        // found in the cache inside those parsers.
        var color: Int? = colorsCache[lowerCaseString]
        if (color == null) {
            if (string.startsWith(HEXADECIMAL_PREFIX)) {
                val length = string.length
                val baseString = string.substring(1)
                color = if (length == 7) colorFromRGBcode(
                    baseString
                ) else colorFromRGBAcode(baseString)
            } else {
                val m = regex.matcher(string)
                // The start and end checks require the whole string to be hex. A name made only of
                // six to eight hex digits, such as "facade", is therefore parsed as a code and
                // never reaches colorFromName.
                if (m.find() && m.start() == 0 && m.end() == string.length) {
                    color = if (string.length == 6) {
                        colorFromRGBcode(string)
                    } else {
                        colorFromRGBAcode(string)
                    }
                } else {
                    color = colorFromName(string)
                }
            }
        }
        return color
    }

    /**
     * Returns defaultColor when the string is null, empty or unresolvable.
     */
    fun representedColorWithDefault(string: String?, defaultColor: Int): Int {
        var color: Int? = representedColor(string)
        if (color != null) return color
        color = defaultColor
        return color
    }

    fun representedColorProtected(string: String?): Int {
        // Uses opaque black as the fallback, so callers always get an Int.
        return representedColorWithDefault(string, Color.BLACK)
    }

}
