/*
 * Reacts on the UI thread to license check results, and only a denial has an effect. Unless the
 * activity is finishing or the reason is Policy.RETRY, it shows a dialog whose OK button opens
 * this app's store page. An allow or an application error changes nothing.
 */
package com.cylelix.lom

import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.Policy
import com.cylelix.framework.platform.IntentUtils
import com.cylelix.framework.utils.DialogUtils

class LicenseCallback(private val activity: AbstractMainActivity) : LicenseCheckerCallback {
    override fun allow(reason: Int) {
        // Work goes through runOnUiThread because dialogs must be shown from the UI thread.
        activity.runOnUiThread {
            if (activity.isFinishing) {
                //do nothing
            }
        }
    }

    override fun dontAllow(reason: Int) {
        activity.runOnUiThread {
            // A retry reason does not count as a denial, so no dialog appears and the user is not
            // sent to the store.
            if (activity.isFinishing || reason == Policy.RETRY) {
                //do nothing
                return@runOnUiThread
            }
            DialogUtils.Builder()
                    .title("globals.info")
                    .message("MainActivity.licenceNotFound.message")
                    .positive("globals.ok")
                    .positiveAction { IntentUtils.openOnPlayStore(activity, activity.packageName) }
                    .buildAndShow()
        }
    }

    override fun applicationError(errorCode: Int) {
        activity.runOnUiThread {
            if (activity.isFinishing) {
                //do nothing
            }
        }
    }
}
