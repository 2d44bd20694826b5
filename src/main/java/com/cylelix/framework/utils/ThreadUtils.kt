/*
 * Checks whether a named method runs on the main thread and logs the answer.
 */
package com.cylelix.framework.utils

import android.os.Looper

object ThreadUtils {

    fun checkIfExecutedOnMainThread(methodName: String): Boolean {
        // A thread without a looper yields null, so it counts as a background thread.
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        LogUtils.d("Thread", "$methodName called from ${if (isMainThread) "the main thread" else "background thread"}")
        return isMainThread
    }
}
