package com.cylelix.lom.utils.avatar

import android.app.Activity
import android.content.Intent

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.DisposableManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.AvatarUpdatedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.wsTom.services.api.UserAvatar
import com.cylelix.lom.wsTom.services.api.UserProfile
import com.theartofdev.edmodo.cropper.CropImage

import io.reactivex.rxkotlin.subscribeBy

import org.greenrobot.eventbus.EventBus

/**
 * The learner's avatar, after ChangeAvatarEvent opened the image picker: the picked picture is
 * cropped to a square, sent to the server, and the profile reloaded with it.
 */
object AvatarManager {

    private const val AVATAR_SIZE = 512

    /**
     * A picked picture goes to the cropper, which answers with request code 203.
     */
    fun processImagePickedOrCaptured(activity: Activity, resultCode: Int, data: Intent?) {
        val uri = CropImage.getPickImageResultUri(activity, data)
        if (resultCode == Activity.RESULT_OK && uri != null) {
            CropImage.activity(uri)
                    .setAspectRatio(1, 1)
                    .setRequestedSize(AVATAR_SIZE, AVATAR_SIZE)
                    .start(activity)
        }
    }

    /**
     * Sends the cropped picture; AvatarUpdatedEvent is posted once the learner is reloaded with
     * it. activity must be a DisposableManager.
     */
    fun processAvatarCropped(activity: Activity, resultCode: Int, data: Intent?) {
        val uri = CropImage.getActivityResult(data)?.uri
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        val jpeg = activity.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        (activity as DisposableManager).manageObservable(
                UserAvatar.update(Learner.currentLearner().uid, jpeg)
                        .flatMap { UserProfile.refresh(null) }
                        .doOnSubscribe { DialogUtils.sharedInstance().showBlockingProcessing(activity, localized("globals.loading")) }
                        .doFinally { DialogUtils.sharedInstance().hideBlockingProcessing(activity) }
                        .subscribeBy(
                                onNext = { EventBus.getDefault().post(AvatarUpdatedEvent()) },
                                onError = { AlertsUtils.networkError() }
                        )
        )
    }
}
