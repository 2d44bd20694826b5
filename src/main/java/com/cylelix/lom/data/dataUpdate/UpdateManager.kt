package com.cylelix.lom.data.dataUpdate

import com.cylelix.framework.utils.FileUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingUpdate
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.wsTom.OkHttpProvider
import com.cylelix.lom.wsTom.services.api.Trainings

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.io.File
import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Brings trainings to their latest version on the server: fetches a training's update information
 * (version, size, platform version, change log), downloads its content and files while posting
 * UpdateEvents (UpdateStarted, UpdateRefreshed with the progress, UpdateAvailable once downloaded),
 * and installs the downloaded content into Realm and the training's files folder when the screen
 * allows it (completePendingTrainingUpdate, then UpdateCompleted). Failures post UpdateDidFail.
 */
class UpdateManager private constructor() {

    abstract class SuccessAction {
        abstract fun execute()
    }

    abstract class FailureAction {
        abstract fun execute(reason: UpdateManagerFailureReason)
    }

    /**
     * Content downloaded for a training, its files waiting in a folder of the cache.
     */
    internal class DownloadedContent(val trainingUid: String, val type: UpdateType, val content: JSONObject, val files: File)

    private val pendingUpdates = LinkedHashMap<String, DownloadedContent>()

    private val client: OkHttpClient by lazy {
        OkHttpProvider.configureForRetrofit(OkHttpProvider.safeOkHttpClientBuilder())
    }

    // region Update information

    /**
     * For a training listed by the server; an unknown uid is ignored.
     */
    fun refreshTrainingUpdateInformation(uid: String, success: SuccessAction?) {
        val training = EntitiesFactory.entityForUID("Training", uid) as Training? ?: return
        refreshTrainingUpdateInformation(training, success, null)
    }

    /**
     * Stores the training's update information. A network failure only reaches the failure
     * action; a training the device cannot take (application too old, not enough space) is also
     * reported with an UpdateEvent.
     */
    fun refreshTrainingUpdateInformation(training: Training, success: SuccessAction?, failure: FailureAction?) {
        fetchUpdateInformation(training, UpdateType.Update, success, failure, false)
    }

    /**
     * Same for a training about to be downloaded; every failure is reported.
     */
    fun prepareTrainingUpdateInformationForDownload(training: Training, success: SuccessAction?, failure: FailureAction?) {
        fetchUpdateInformation(training, UpdateType.Download, success, failure, true)
    }

    private fun fetchUpdateInformation(training: Training, type: UpdateType, success: SuccessAction?, failure: FailureAction?, reportNetworkError: Boolean) {
        Trainings.updateInformation(training).subscribeBy(
            onNext = { information ->
                RealmManager.sharedInstance().defaultRealm.executeTransaction { realm -> storeUpdateInformation(training, information, realm) }
                val missingSpace = information.optLong(SIZE_KEY) - availableSpace()
                when {
                    information.optInt(PLATFORM_VERSION_KEY) > PLATFORM_VERSION ->
                        fail(training, type, UpdateManagerFailureReason.WrongPlatformVersion, failure)
                    missingSpace > 0 && (type == UpdateType.Download || training.isUpdateAvailable) -> {
                        EventBus.getDefault().post(UpdateEvent.updateDidFailBecauseMissingSpaceEvent(training, missingSpace, type))
                        failure?.execute(UpdateManagerFailureReason.NotEnoughSpace)
                    }
                    else -> success?.execute()
                }
            },
            onError = { error ->
                LogUtils.e(TAG, "Update information of ${training.uid} unavailable: $error")
                if (reportNetworkError) {
                    fail(training, type, UpdateManagerFailureReason.NetworkError, failure)
                } else {
                    failure?.execute(UpdateManagerFailureReason.NetworkError)
                }
            })
    }

    private fun storeUpdateInformation(training: Training, information: JSONObject, realm: Realm) {
        val update = training.update ?: (EntitiesFactory.insertNewEntity("TrainingUpdate", realm) as TrainingUpdate).also { training.update = it }
        val version = information.optInt(VERSION_KEY)
        if (update.version != version) {
            update.version = version
            update.installed = false
        }
        update.size = information.optLong(SIZE_KEY)
        update.changelog = information.optString(CHANGELOG_KEY)
    }

    private fun availableSpace(): Long = LOMCoreApplication.get().filesDir.usableSpace

    // endregion

    // region Download and installation

    /**
     * Downloads the training's content, videos only when asked, and posts UpdateAvailable; a
     * training already up to date posts NoUpdateAvailable.
     */
    fun startUpdateProcessForTraining(training: Training, withVideos: Boolean) {
        val type = if (training.isAccessible) UpdateType.Update else UpdateType.Download
        if (training.update == null || (type == UpdateType.Update && !training.isUpdateAvailable)) {
            EventBus.getDefault().post(UpdateEvent.noUpdateAvailableEvent(training, type))
            return
        }
        EventBus.getDefault().post(UpdateEvent.updateStartedEvent(training, type))
        downloadContent(training, training.currentLanguageCode, withVideos, type).subscribeBy(
            onNext = { downloaded ->
                pendingUpdates[downloaded.trainingUid] = downloaded
                EventBus.getDefault().post(UpdateEvent.updateAvailableEvent(training, type))
            },
            onError = { error -> fail(training, type, failureReason(error), null) })
    }

    /**
     * Installs every downloaded update.
     */
    fun completePendingTrainingUpdate() {
        val downloads = ArrayList(pendingUpdates.values)
        pendingUpdates.clear()
        downloads.forEach { downloaded ->
            val training = EntitiesFactory.entityForUID("Training", downloaded.trainingUid) as Training? ?: return@forEach
            try {
                install(training, downloaded)
                EventBus.getDefault().post(UpdateEvent.updateCompletedEvent(training, training.update?.changelog, downloaded.type))
            } catch (e: Exception) {
                LogUtils.e(TAG, "Installation of ${downloaded.trainingUid} failed: $e")
                fail(training, downloaded.type, UpdateManagerFailureReason.CriticalFailure, null)
            }
        }
    }

    /**
     * The content and files of the training's current version in a language, downloaded on a
     * background thread; progress is posted while the files arrive.
     */
    internal fun downloadContent(training: Training, languageCode: String?, withVideos: Boolean, type: UpdateType): Observable<DownloadedContent> {
        val uid = training.uid
        return Trainings.content(training, languageCode)
            .observeOn(Schedulers.io())
            .map { content ->
                val folder = File(LOMCoreApplication.get().cacheDir, "$DOWNLOAD_FOLDER/$uid")
                FileUtils.deleteFile(folder)
                val files = content.optJSONArray(FILES_KEY)?.let { JSONUtils.jsonArrayToList(it) }.orEmpty()
                    .map { it as Map<*, *> }
                    .filter { withVideos || it[VIDEO_KEY] != true }
                files.forEachIndexed { index, file ->
                    val path = file[PATH_KEY].toString()
                    download(ServerURLBuilder.serverURL("content/training/$uid/assets/$path").toString(), File(folder, path))
                    EventBus.getDefault().post(UpdateEvent.updateRefreshed(training, (index + 1f) / files.size, type))
                }
                DownloadedContent(uid, type, content, folder)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun download(url: String, destination: File) {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw FileDownloadException("HTTP ${response.code()} for $url")
            }
            destination.parentFile?.mkdirs()
            FileUtils.copyFile(response.body()!!.byteStream(), destination)
        }
    }

    /**
     * Moves the files into the training's folder, then replaces the training's content in Realm
     * and marks its update installed.
     */
    internal fun install(training: Training, downloaded: DownloadedContent) {
        val target = AssetsManager.forTraining(training).downloadFolder
        downloaded.files.walkTopDown().filter { it.isFile }.forEach { file ->
            FileUtils.copyFile(file, File(target, file.relativeTo(downloaded.files).path))
        }
        FileUtils.deleteFile(downloaded.files)
        RealmManager.sharedInstance().defaultRealm.executeTransaction { realm ->
            training.configureWithMap(JSONUtils.jsonObjectToMap(downloaded.content.getJSONObject(TRAINING_KEY)), realm)
            training.update?.let { update ->
                training.version = update.version
                update.installed = true
            }
            training.accessible = true
        }
    }

    private fun fail(training: Training, type: UpdateType, reason: UpdateManagerFailureReason, failure: FailureAction?) {
        EventBus.getDefault().post(UpdateEvent.updateDidFailEvent(training, reason, type))
        failure?.execute(reason)
    }

    private fun failureReason(error: Throwable): UpdateManagerFailureReason =
        if (error is FileDownloadException || error is IOException && error.cause is FileDownloadException) UpdateManagerFailureReason.FileDownload
        else UpdateManagerFailureReason.NetworkError

    private class FileDownloadException(message: String) : IOException(message)

    // endregion

    companion object {
        private val TAG = UpdateManager::class.java.simpleName

        /** The platform version the application implements (HeaderInterceptor sends it too). */
        private const val PLATFORM_VERSION = 12
        private const val DOWNLOAD_FOLDER = "trainingDownloads"
        private const val VERSION_KEY = "version"
        private const val SIZE_KEY = "size"
        private const val PLATFORM_VERSION_KEY = "platformVersion"
        private const val CHANGELOG_KEY = "changelog"
        private const val TRAINING_KEY = "training"
        private const val FILES_KEY = "files"
        private const val PATH_KEY = "path"
        private const val VIDEO_KEY = "video"

        private val instance = UpdateManager()

        @JvmStatic
        fun sharedInstance(): UpdateManager = instance
    }
}
