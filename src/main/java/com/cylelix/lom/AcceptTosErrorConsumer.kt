/*
 * Turns a failed call into a retry dialog. The yes and no buttons hand this consumer to the retry
 * listeners.
 */
package com.cylelix.lom

import com.cylelix.framework.utils.DialogUtils

import io.reactivex.functions.Consumer

internal class AcceptTosErrorConsumer(
        val activity: AbstractMainActivity,
        val currentVersion: Int
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        // Both listeners receive this consumer itself, so they read activity and currentVersion
        // from it.
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_fail)
                .title("globals.standard.networkRetry.error.title")
                .message("globals.standard.networkRetry.error.message")
                .positive("globals.yes")
                .positiveAction(RetryPositiveListener(this))
                .negative("globals.no")
                .negativeAction(RetryNegativeListener(this))
                .buildAndShow()
    }
}
