package com.cylelix.lom.utils.web

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.MimeTypeMap

object WebUtils {

    /**
     * Drops every cookie of the application's web views, e.g. a web login's session.
     */
    fun clearCookies(context: Context?) {
        CookieManager.getInstance().run {
            removeAllCookies(null)
            flush()
        }
    }

    /**
     * True for a link to a document (a file whose type is application/…, such as a PDF) rather
     * than to a web page.
     */
    fun isUrlForApplicationFile(url: String): Boolean {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension.isNullOrEmpty()) {
            return false
        }
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
        return type != null && type.startsWith("application/")
    }

    fun removeQueryParameter(uri: Uri, name: String): Uri {
        val builder = uri.buildUpon().clearQuery()
        uri.queryParameterNames.filter { it != name }.forEach { key ->
            uri.getQueryParameters(key).forEach { builder.appendQueryParameter(key, it) }
        }
        return builder.build()
    }
}
