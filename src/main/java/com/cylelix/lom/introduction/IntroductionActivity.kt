/*
 * Shows the introduction screen in portrait and records in preferences that the intro has been
 * shown. A view event is tracked only on first creation. goToHome opens the welcome screen when
 * NavigationUtils.showWelcome reports that it did, otherwise the main activity, and then closes
 * this screen. Callers build the launching intent with getIntent, which carries their options.
 */
package com.cylelix.lom.introduction

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractActivityWithOptions
import com.cylelix.lom.R
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

class IntroductionActivity : AbstractActivityWithOptions() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduction)
        UIUtils.forceFragmentOrientationToPortrait(this)
        // The flag is written on creation rather than on completion, so it is stored even if the
        // user leaves the carousel early.
        PreferencesUtils.set("has_shown_intro", true)
        // A non-null bundle means the activity is being recreated, so skipping this avoids
        // tracking the same view twice.
        if (savedInstanceState == null) {
            EventsTrackingManager.sharedInstance().trackView("IntroductionCarousel")
        }
    }

    override fun onResume() {
        super.onResume()
        Utils.checkDLC(this)
    }

    fun goToHome() {
        if (!NavigationUtils.showWelcome(this, options)) {
            NavigationUtils.showMainActivity(this, options)
        }
        // Finishing removes the intro from the back stack, so pressing back from the next screen
        // does not return here.
        finish()
    }

    companion object {

        private val INTRO_STARTED_EVENT = "IntroStarted"
        private val INTRO_COMPLETED_EVENT = "IntroCompleted"

        fun getIntent(context: Context, options: Bundle?): Intent {
            val intent = Intent(context, IntroductionActivity::class.java)
            // Stored under "arg_options", the key from which this screen reads its options back.
            intent.putExtra("arg_options", options)
            return intent
        }
    }

}
