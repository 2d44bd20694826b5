package com.cylelix.lom.utils.typefaces

import android.content.Context
import android.graphics.Typeface

import com.cylelix.framework.utils.LogUtils

import org.json.JSONObject

/**
 * The application fonts: shared/fonts/fonts.json maps each font name used by the style to a font
 * file of the same folder, e.g. {"DejaVuSans-Bold": "DejaVuSans-Bold.ttf"}. Typefaces are loaded
 * on first use and kept.
 */
class TypefacesManager private constructor(private val context: Context) {

    private val files = HashMap<String, String>()
    private val typefaces = HashMap<String, Typeface>()

    init {
        try {
            val json = JSONObject(context.assets.open(FONTS_FILE).bufferedReader().use { it.readText() })
            json.keys().forEach { files[it] = json.getString(it) }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Can not read $FONTS_FILE: ${e.message}")
        }
    }

    /**
     * Null when the name is not in fonts.json or its file can not be loaded.
     */
    fun typefaceForName(name: String?): Typeface? {
        if (name == null) {
            return null
        }
        typefaces[name]?.let { return it }
        val file = files[name] ?: return null
        return try {
            Typeface.createFromAsset(context.assets, FONTS_FOLDER + file).also { typefaces[name] = it }
        } catch (e: RuntimeException) {
            LogUtils.e(TAG, "Can not load font $name from $file: ${e.message}")
            null
        }
    }

    companion object {
        private val TAG = TypefacesManager::class.java.simpleName
        private const val FONTS_FOLDER = "shared/fonts/"
        private const val FONTS_FILE = FONTS_FOLDER + "fonts.json"

        private var sharedInstance: TypefacesManager? = null

        @JvmStatic
        fun initialize(context: Context) {
            sharedInstance = TypefacesManager(context.applicationContext)
        }

        @JvmStatic
        fun sharedInstance(): TypefacesManager =
            sharedInstance ?: throw IllegalStateException("TypefacesManager.initialize was not called")
    }
}
