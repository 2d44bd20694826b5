package com.cylelix.lom.data

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri

import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.players.video.Subtitle
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder

import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * The files of the application (sharedInstance) or of a training (forTraining, forID with the
 * training's uid), by relative path such as "ui/cards/card_check.png". A file downloaded for the
 * ID (files/assets/<ID>/<path>) wins over the one shipped in the application's assets (at the
 * root for the application, under trainings/<ID>/ for a training).
 */
class AssetsManager private constructor(val assetsManagerID: String) {

    private val context: Context
        get() = LOMCoreApplication.get()

    private val bundledFolder = if (assetsManagerID == SHARED_ID) "" else "$TRAININGS_FOLDER/$assetsManagerID/"

    /**
     * Where the downloaded files of this ID go (UpdateManager installs a training's files there).
     */
    val downloadFolder: File
        get() = File(context.filesDir, "$DOWNLOAD_FOLDER/$assetsManagerID")

    private fun downloadedFile(path: String) = File(downloadFolder, path).takeIf { it.isFile }

    private fun openBundled(path: String): InputStream? = try {
        context.assets.open(bundledFolder + path)
    } catch (e: IOException) {
        null
    }

    fun fileExists(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        return downloadedFile(path) != null || openBundled(path)?.use { true } ?: false
    }

    fun inputStreamForFile(path: String): InputStream? = downloadedFile(path)?.inputStream() ?: openBundled(path)

    /**
     * A file: URI for a downloaded file, a file:///android_asset/ one for a shipped file, null
     * when there is neither.
     */
    fun uriForFile(path: String?): Uri? {
        if (path.isNullOrEmpty()) {
            return null
        }
        downloadedFile(path)?.let { return Uri.fromFile(it) }
        return if (fileExists(path)) Uri.parse("file:///android_asset/$bundledFolder$path") else null
    }

    fun imageForFile(path: String?): Drawable? {
        if (path.isNullOrEmpty()) {
            return null
        }
        return inputStreamForFile(path)?.use { stream ->
            BitmapFactory.decodeStream(stream)?.let { BitmapDrawable(context.resources, it) }
        }
    }

    /**
     * Shows a web image (a path with a scheme, such as https://…) or a file of this manager; a
     * missing file leaves the view's placeholder.
     */
    fun setImageFromFileFresco(path: String?, view: SimpleDraweeView) {
        view.setImageURI(frescoUri(path))
    }

    fun setBlurredImageFromFileFresco(path: String?, view: SimpleDraweeView, blurRadius: Int, iterations: Int) {
        val uri = frescoUri(path) ?: return view.setImageURI(null as Uri?)
        val request = ImageRequestBuilder.newBuilderWithSource(uri)
            .setPostprocessor(IterativeBoxBlurPostProcessor(iterations, blurRadius))
            .build()
        view.controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(view.controller)
            .build()
    }

    private fun frescoUri(path: String?): Uri? {
        if (path.isNullOrEmpty()) {
            return null
        }
        if (path.contains("://")) {
            return Uri.parse(path)
        }
        downloadedFile(path)?.let { return Uri.fromFile(it) }
        return if (fileExists(path)) Uri.parse("asset:///$bundledFolder$path") else null
    }

    /**
     * The subtitle files beside a video: "<video name>.<language code>.vtt" (or .srt).
     */
    fun subtitlesForVideo(videoFile: String?): List<Subtitle> {
        if (videoFile.isNullOrEmpty()) {
            return emptyList()
        }
        val folder = videoFile.substringBeforeLast('/', "")
        val prefix = videoFile.substringAfterLast('/').substringBeforeLast('.') + "."
        val names = HashSet<String>()
        File(downloadFolder, folder).list()?.let { names.addAll(it) }
        try {
            context.assets.list(bundledFolder + folder)?.let { names.addAll(it) }
        } catch (e: IOException) {
        }
        return names.filter { it.startsWith(prefix) && SUBTITLE_EXTENSIONS.contains(it.substringAfterLast('.')) }
            .sorted()
            .mapNotNull { name ->
                val path = if (folder.isEmpty()) name else "$folder/$name"
                uriForFile(path)?.let { Subtitle(name.removePrefix(prefix).substringBeforeLast('.'), it) }
            }
    }

    /**
     * After an application update, the JSON data files shipped with the new version replace the
     * downloaded copies of the same path.
     */
    fun migrateAssetsJsonOnApplicationUpdate(context: Context) {
        downloadFolder.walkTopDown().filter { it.isFile && it.extension == "json" }.forEach { file ->
            val path = file.relativeTo(downloadFolder).invariantSeparatorsPath
            try {
                openBundled(path)?.use { FileUtils.copyFile(it, file) }
            } catch (e: IOException) {
                LogUtils.e(TAG, "Can not migrate $path of $assetsManagerID: ${e.message}")
            }
        }
    }

    companion object {
        private val TAG = AssetsManager::class.java.simpleName
        private const val SHARED_ID = "shared"
        private const val DOWNLOAD_FOLDER = "assets"
        private const val TRAININGS_FOLDER = "trainings"
        private val SUBTITLE_EXTENSIONS = setOf("vtt", "srt")

        private val managers = HashMap<String, AssetsManager>()

        @JvmStatic
        fun sharedInstance() = forID(SHARED_ID)

        @JvmStatic
        fun forTraining(training: Training) = forID(training.uid)

        @JvmStatic
        @Synchronized
        fun forID(assetsManagerID: String) = managers.getOrPut(assetsManagerID) { AssetsManager(assetsManagerID) }
    }
}
