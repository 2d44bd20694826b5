package com.cylelix.lom.utils.backstack

import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.home.CustomHomeFragment

/**
 * Back key when a custom home page lies under the screens: the home is reached once the back
 * stack is empty, and there Back first goes back in the home page's own history.
 */
class CustomHomeBackstackManager : BackstackManager() {

    override fun onBackPressed(activity: AbstractMainActivity) {
        val home = activity.customHomeFragment as? CustomHomeFragment
        if (isHome(activity) && home != null && home.goBack()) {
            return
        }
        super.onBackPressed(activity)
    }

    override fun isHome(activity: AbstractMainActivity): Boolean =
            activity.supportFragmentManager.backStackEntryCount == 0
}
