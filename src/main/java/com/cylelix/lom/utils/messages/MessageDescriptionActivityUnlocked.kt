/*
 * Dialog telling the learner that shake & learn's random activities are unlocked, queued in
 * MessageQueue like any MessageDescription.
 */
package com.cylelix.lom.utils.messages

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import com.cylelix.lom.extensions.localized

/**
 * Tells the learner that a first scored session unlocked the random activities of shake & learn.
 */
class MessageDescriptionActivityUnlocked private constructor() : MessageDescription() {

    /**
     * The OK button only closes. The dismiss listener fires on every way of closing, which lets
     * the caller move on to the next message.
     */
    override fun showMessage(activity: Activity, dismissListener: DialogInterface.OnDismissListener) {
        AlertDialog.Builder(activity)
                .setTitle(localized("ShakeAndLearn.activityUnlocked.title"))
                .setMessage(localized("ShakeAndLearn.activityUnlocked.message"))
                .setPositiveButton(localized("globals.ok"), null)
                .setOnDismissListener(dismissListener)
                .show()
    }

    /**
     * The constructor is private, so this factory is the only way to build the message.
     */
    companion object {
        fun messageActivityUnlocked(): MessageDescription = MessageDescriptionActivityUnlocked()
    }
}
