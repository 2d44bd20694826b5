package com.cylelix.lom.utils.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import java.util.UUID

/**
 * The application's default shared preferences. Values are read and written with the type of the
 * value given: Boolean, Int, Long, Float or String. Kotlin may use the index forms
 * PreferencesUtils["key", default] and PreferencesUtils["key"] = value.
 */
object PreferencesUtils {

    private const val UUID_KEY = "device_uuid"

    private lateinit var preferences: SharedPreferences

    @JvmStatic
    fun initialize(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    operator fun <T> get(key: String, defaultValue: T): T = when (defaultValue) {
        is Boolean -> preferences.getBoolean(key, defaultValue)
        is Int -> preferences.getInt(key, defaultValue)
        is Long -> preferences.getLong(key, defaultValue)
        is Float -> preferences.getFloat(key, defaultValue)
        is String -> preferences.getString(key, defaultValue)
        else -> throw IllegalArgumentException("Unsupported preference type for $key")
    } as T

    /**
     * A null value removes the key.
     */
    @JvmStatic
    operator fun set(key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        }
        editor.apply()
    }

    @JvmStatic
    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * A random identifier made on first use and kept for the installation.
     */
    @JvmStatic
    fun getUUID(): String =
        preferences.getString(UUID_KEY, null) ?: UUID.randomUUID().toString().also { set(UUID_KEY, it) }

    @JvmStatic
    fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    @JvmStatic
    fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
