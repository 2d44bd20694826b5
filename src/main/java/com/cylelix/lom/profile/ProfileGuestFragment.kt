/*
 * Shows the profile tab for a learner who is not logged in, with a pictogram, a message that login
 * is required and a button that opens the login screen. getLayoutResource names the layout.
 * configureStyle colours the root view and fills the no-data view of that layout with localized
 * texts, the login action, a text style key and a pictogram colour.
 */
package com.cylelix.lom.profile

import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import kotlinx.android.synthetic.main.fragment_profile_guest.*

/**
 * Profile of a guest: there is none until the learner logs in, which the button offers.
 */
class ProfileGuestFragment : AbstractFragment() {

    companion object {
        fun newInstance(): AbstractFragment = ProfileGuestFragment()
    }

    override fun getLayoutResource() = R.layout.fragment_profile_guest

    override fun configureStyle() {
        val styleManager = StyleManager.sharedInstance()
        // view is null while no layout exists, so the background is set only once there is a root
        // view.
        view?.setBackgroundColor(styleManager.colorForKey("profile.background"))
        // Arguments in order: pictogram, message, button label, button action (opens login with no
        // further argument), text style key and pictogram colour.
        profileGuestNoDataView.configure(
                R.drawable.ic_tab_profile,
                localized("RootViewController.loginRequired.message"),
                localized("globals.login"),
                { NavigationUtils.showLogin(requireContext(), null) },
                "profile.subtitle.text",
                styleManager.colorForKey("profile.picto")
        )
    }
}
