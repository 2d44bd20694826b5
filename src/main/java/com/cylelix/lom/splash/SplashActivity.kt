/*
 * Shows the splash layout, records the launch and, in every build type except POPULATE, tracks
 * analytics and opens the first screen that applies before finishing itself. onCreate only sets up
 * the view, clears the application's launchRunnable and registers the launch. onResume does the
 * tracking and then the routing through splashscreenCompleted. In POPULATE builds the activity
 * just finishes, with no tracking or navigation.
 */
package com.cylelix.lom.splash

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.cylelix.framework.platform.PlatformUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.tune.Tune

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        UIUtils.colorNavigationBar(this, Color.BLACK)
        LOMCoreApplication.launchRunnable = null

        val color = StyleManager.sharedInstance().colorForKey("splashscreen.background")
        findViewById<FrameLayout>(R.id.layout).setBackgroundColor(color)

        PlatformUtils.registerLaunch(applicationContext)
    }

    override fun onResume() {
        super.onResume()
        if (BuildType.currentBuildType() != BuildType.POPULATE) {
            EventsTrackingManager.sharedInstance().apply {
                trackView("Splashscreen")
                trackEvent("Launch", "Application")
                trackEvent("FirstLaunch", "Application", null, true)
            }
            trackTune()
        }
        splashscreenCompleted()
    }

    private fun splashscreenCompleted() {
        if (BuildType.currentBuildType() == BuildType.POPULATE) {
            finish()
        } else {
            // Each show call returns whether it took over. The first one that returns true wins
            // and the rest are skipped, so this order sets the priority. The main activity opens
            // only when none of the four did.
            when {
                NavigationUtils.showVideoIntroduction(this, null) -> {}
                NavigationUtils.showLogin(this, null) -> {}
                NavigationUtils.showIntroduction(this, null) -> {}
                NavigationUtils.showWelcome(this, null) -> {}
                else -> { NavigationUtils.showMainActivity(this, null) }
            }
            finish()
        }
    }

    protected fun trackTune() {
        // Tune referral sources and session measurement run only when the app configuration
        // enables Tune analytics.
        if (AppConfig.sharedInstance().analyticsTuneEnabled()) {
            Tune.getInstance().setReferralSources(this)
            Tune.getInstance().measureSession()
        }
    }
}
