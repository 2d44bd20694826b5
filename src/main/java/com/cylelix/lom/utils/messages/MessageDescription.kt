package com.cylelix.lom.utils.messages

import android.app.Activity
import android.content.DialogInterface

/**
 * A message of the MessageQueue.
 */
abstract class MessageDescription {
    /**
     * Shows the message over the activity; dismissListener is called once it is closed.
     */
    abstract fun showMessage(activity: Activity, dismissListener: DialogInterface.OnDismissListener)
}
