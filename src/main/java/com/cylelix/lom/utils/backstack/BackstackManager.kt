package com.cylelix.lom.utils.backstack

import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.dialogs.messages.MessagePopupFragment
import com.cylelix.lom.utils.NavigationUtils

/**
 * Back key of the main screen: closes the modal shown, else runs the Back action of the screen in
 * front, else goes back to the previous screen; on the home screen it asks to leave the app.
 */
open class BackstackManager {

    open fun onBackPressed(activity: AbstractMainActivity) {
        val modal = activity.currentModalFragment
        if (modal != null) {
            // A message popup closes through its own dismissal, so its listener still runs.
            if (modal is MessagePopupFragment) modal.dismissMessage() else NavigationUtils.goBack()
            return
        }
        val backAction = (activity.currentFragment as? AbstractFragment)?.onBackAction
        when {
            backAction != null -> backAction.run()
            isHome(activity) -> activity.askForFinish()
            else -> NavigationUtils.goBack()
        }
    }

    /**
     * The tab screens are the first back stack entry: nothing is left to go back to from there.
     */
    protected open fun isHome(activity: AbstractMainActivity): Boolean =
            activity.supportFragmentManager.backStackEntryCount <= 1
}
