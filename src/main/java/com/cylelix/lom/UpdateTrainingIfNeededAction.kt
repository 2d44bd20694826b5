/*
 * Runs after update information loads successfully. If the training is still valid and has an
 * update available, it shows a dialog one second later that the user cannot dismiss without
 * choosing. Accepting opens an install progress dialog and starts the update. Cancelling records a
 * tracking event and closes the activity.
 */
package com.cylelix.lom

import android.view.View

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.dialogs.install.InstallDialogFragment
import com.cylelix.lom.utils.NavigationUtils

internal class UpdateTrainingIfNeededAction(
        private val activity: AbstractMainActivity,
        private val training: Training) : UpdateManager.SuccessAction() {

    override fun execute() {
        // This is checked first so the update flag is only read from a valid training.
        if (!training.isRealmObjectValid) {
            // Skipping update process for invalid Training
            return
        }
        if (!training.isUpdateAvailable) {
            // Skipping if training is already up to date
            return
        }
        // The dialog appears 1000 ms later through the shared activity handler. The training is
        // not checked again when the dialog appears.
        AbstractMainActivity.handler.postDelayed(Runnable {
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_update_content)
                    .title("globals.standard.networkRetry.error.title")
                    .message("MultiTrainingsRootViewController.updateRequired.message")
                    .positive("globals.ok")
                    .positiveAction(View.OnClickListener {
                        // The progress dialog is shown before the update starts, and the update
                        // uses the training's own offline videos flag.
                        val installProgress = InstallDialogFragment.newInstance(training, InstallDialogType.UPDATE)
                        NavigationUtils.showDialogFragment(installProgress)
                        activity.updateManager.startUpdateProcessForTraining(training, training.isOfflineVideos)
                    })
                    .negative("globals.cancel")
                    .negativeAction(View.OnClickListener {
                        // The event carries the training uid under the key training. Finishing the
                        // activity means declining the update leaves the screen.
                        val parameters = CollectionUtils.orderedMapFromPairs("training", training.uid)
                        activity.eventsTrackingManager.trackEvent("TrainingUpdateCancelled", "Action", parameters, false)
                        activity.finish()
                    })
                    .cancelable(false)
                    .buildAndShow()
        }, 1000)
    }
}
