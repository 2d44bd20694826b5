/*
 * Opens the screen that a deep link URI points to, then finishes itself. If the intent has no URI,
 * it closes at once.
 */
package com.cylelix.lom

import android.net.Uri
import android.os.Bundle

import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.deeplink.DeeplinkManager

class DeeplinkActivity: AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var uri: Uri? = this.intent.data

        if (uri == null) {
            finish()
            return
        }

        val bundle: Bundle = DeeplinkManager.getBundleOptionsForUri(uri)
        // The show calls run in order, and the chain stops at the first one that returns true. The
        // main activity opens only if all four return false.
        if (!(NavigationUtils.showVideoIntroduction(this, bundle)
                || NavigationUtils.showLogin(this, bundle)
                || NavigationUtils.showIntroduction(this, bundle)
                || NavigationUtils.showWelcome(this, bundle)))
                   NavigationUtils.showMainActivity(this, bundle)
        finish()
    }
}
