package com.cylelix.lom.utils.messages

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils

/**
 * Shake & learn: offers to start a random activity. Only the uids are kept, as the sequence may
 * come from a Realm that is closed once the message is queued.
 */
class MessageDescriptionShake private constructor(
        private val sequenceUid: String,
        private val trainingUid: String,
        private val sequenceTitle: String?
) : MessageDescription() {

    override fun showMessage(activity: Activity, dismissListener: DialogInterface.OnDismissListener) {
        AlertDialog.Builder(activity)
                .setTitle(localized("ShakeAndLearn.title"))
                .setMessage(sequenceTitle)
                .setPositiveButton(localized("globals.start")) { _, _ ->
                    Sequence.sequenceForTraining(sequenceUid, trainingUid)?.let { NavigationUtils.showSequence(activity, it) }
                }
                .setNegativeButton(localized("globals.later"), null)
                .setOnDismissListener(dismissListener)
                .show()
    }

    companion object {
        fun shakeMessage(sequence: Sequence): MessageDescription =
                MessageDescriptionShake(sequence.uid, sequence.training.uid, sequence.title)
    }
}
