/*
 * Reads bundled assets as text through the application's asset manager, closing the reader with
 * use, and can parse that text as JSON into a given class with Gson.
 */
package com.cylelix.lom.utils.file

import com.google.gson.Gson
import com.cylelix.lom.LOMCoreApplication

object FileManager {

    fun readAssetAsString(path: String): String {
        return LOMCoreApplication.get()
            .assets
            .open(path)
            .bufferedReader()
            .use { it.readText() }
    }

    fun <T> readAssetAsObject(path: String, clazz: Class<T>): T {
        return Gson().fromJson(readAssetAsString(path), clazz)
    }

}
