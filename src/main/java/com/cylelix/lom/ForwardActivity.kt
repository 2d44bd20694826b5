package com.cylelix.lom

import android.os.Bundle

import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

/**
 * Routes an incoming deep link to the first screen that needs to be shown.
 */
class ForwardActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared on every entry, before the URI check, so it is reset even when the activity
        // closes at once.
        PreferencesUtils.set("has_launched_browser_intent", false)

        val uri = intent.data
        // With no URI there is nothing to route, and the activity closes without showing a screen.
        if( uri == null )
        {
            finish()
            return
        }

        val options = DeeplinkManager.getBundleOptionsForUri(uri)
        if ("globals.saml.didlogout" == uri.host) {
            // after a logout the video introduction comes first
            if (!NavigationUtils.showVideoIntroduction(this, options)) {
                if (!NavigationUtils.showLogin(this, options)) {
                    if (!NavigationUtils.showIntroduction(this, options)) {
                        if (!NavigationUtils.showWelcome(this, options)) {
                            NavigationUtils.showMainActivity(this, options)
                        }
                    }
                }
            }
            this.finish()
        } else {
            // Each show call returns false when its screen is not needed, so the first true one
            // wins and the main screen is the fallback.
            if (!NavigationUtils.showLogin(this, options)) {
                if (!NavigationUtils.showIntroduction(this, options)) {
                    if (!NavigationUtils.showWelcome(this, options)) {
                        NavigationUtils.showMainActivity(this, options)
                    }
                }
            }
            // The activity closes once the next screen has been started.
            this.finish()
        }
    }
}
