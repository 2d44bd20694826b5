/*
 * Switches an installed training to another language. It downloads the training's content in that
 * language through UpdateManager, with videos only when the training keeps them offline, installs
 * it, records the new language, and then refreshes localization and styles.
 */
package com.cylelix.lom.data.dataUpdate.steps

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.dataUpdate.UpdateType
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.LocalizationEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.utils.configurationManager.StyleManager

import io.reactivex.rxkotlin.subscribeBy

import org.greenrobot.eventbus.EventBus

/**
 * Replaces an installed training's content with its version in another language, then posts the
 * localization update.
 */
class UpdateManagerLanguageUpdateStep(private val training: Training, private val languageCode: String) {

    fun startProcess() {
        // downloadContent delivers on the main thread, so install and the Realm transaction run
        // there. The content is installed before currentLanguageCode changes, so a failed download
        // leaves the former language recorded. Every error, including a failed file download, is
        // posted as NetworkError with type Update.
        UpdateManager.sharedInstance().downloadContent(training, languageCode, training.isOfflineVideos, UpdateType.Update).subscribeBy(
            onNext = { downloaded ->
                UpdateManager.sharedInstance().install(training, downloaded)
                RealmManager.sharedInstance().defaultRealm.executeTransaction { training.currentLanguageCode = languageCode }
                EventBus.getDefault().post(LocalizationEvent.localizationUpdateSuccessful())
                StyleManager.sharedInstance().updateLanguage()
            },
            onError = { error ->
                LogUtils.e(TAG, "Content of ${training.uid} in $languageCode unavailable: $error")
                EventBus.getDefault().post(UpdateEvent.updateDidFailEvent(training, UpdateManagerFailureReason.NetworkError, UpdateType.Update))
            })
    }

    companion object {
        private val TAG = UpdateManagerLanguageUpdateStep::class.java.simpleName
    }
}
