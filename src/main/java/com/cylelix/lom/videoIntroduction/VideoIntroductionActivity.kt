/*
 * Runs the entry screen, which loops a full-bleed intro video without controls, or shows a
 * placeholder image when the video file is missing or playback fails, under a styled start button
 * and logo. Tapping start plays the optional rocket animation. It then picks an instance (zone),
 * either through a selector or the default one, and then either logs in as a guest or routes to
 * login, introduction, welcome or the main screen. On resume, a user who is already logged in
 * where login is required skips the video entirely. Event handlers for the guest-loading events
 * cross-fade the logo and button with a loading view.
 */
package com.cylelix.lom.videoIntroduction

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.ExoPlaybackException
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.types.VideoIntroductionLogoType
import com.cylelix.lom.events.loading.HideLoadingAsGuestEvent
import com.cylelix.lom.events.loading.ShowLoadingAsGuestEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.players.video.AbstractVideoPlayerActivity
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.instancesManager.InstancesManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.views.AnimationDrawableCallback

import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.activity_video_introduction.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoIntroductionActivity : AbstractVideoPlayerActivity()
{
    /**
     * Assigned in configureLogo during onCreate, before the start button's listener can read it.
     */
    private lateinit var logoType: VideoIntroductionLogoType

    private val assetsManager = AssetsManager.sharedInstance()
    private val appConfig = AppConfig.sharedInstance()
    private val style = StyleManager.sharedInstance()
    private val loginManager = LoginManager.sharedInstance()
    private val instancesManager = InstancesManager.sharedInstance()
    /**
     * Non-null only for the ANIMATED logo type, and only if the drawable resource loads as an
     * AnimationDrawable.
     */
    private var rocketAnimation: AnimationDrawable? = null

    /**
     * Shared by both instance paths in startAction: it is handed to the selector when there are
     * several instances, and run directly otherwise.
     */
    private val actionAfterZoneSelection = Runnable {
        if (appConfig.guestEnabled())
        {
            continueLoginProcess()
        } else
        {
            goToNextActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        UIUtils.resetOrientation(this)
        centerCrop = true
        shouldDisplayControls = false
        shouldLoopVideo = true
        // Style and logo are configured before the click listener is attached, so logoType is set
        // before any tap.
        configureStyle()

        startButton.setOnClickListener {
            if (logoType == VideoIntroductionLogoType.ANIMATED)
            {
                // If the ANIMATED type has no drawable, the also block is skipped and the tap does
                // nothing.
                rocketAnimation?.also {
                    it.callback = object :
                        AnimationDrawableCallback(it, animationView)
                    {
                        override fun onAnimationComplete() {
                            startAction()
                        }
                    }
                    it.start()
                }
            } else
            {
                startAction()
            }
        }
    }

    override fun onResume()
    {
        super.onResume()
        // Clears the "login_opened_another_screen" flag on every resume, before any routing
        // decision.
        cleanupStates()
        // A logged-in user where login is required never sees the video and is routed on
        // immediately.
        val loginRequiredAndLogged = loginManager.loginRequired() && loginManager.userLogged()
        if (loginRequiredAndLogged)
        {
            continueLoginProcess()
        } else
        {
            // A missing video file falls back to the placeholder image without starting playback.
            if (assetsManager.fileExists(VIDEO_INTRODUCTION_FILE))
            {
                initialize()
            } else
            {
                defaultToImage()
            }

            if (Utils.checkDLC(this))
            {
                // no-op
            }
        }
    }

    override fun analyticsScreenViewName(): String? = "VideoIntroduction"
    override fun getLayoutResource(): Int = R.layout.activity_video_introduction

    /**
     * Only reacts when the "name" option equals "autoLogin" in any letter case and a non-empty
     * "instance" code is given. For example, name "AUTOLOGIN" with instance "X" resets the current
     * instance, selects "X" and leaves this screen. Every other option set is ignored.
     */
    override fun handleOptions()
    {
        if (options == null)
        {
            return
        }
        val mode = options!!.getString("name")
        if (mode != null)
        {
            if ("autoLogin".equals(mode, ignoreCase = true))
            {
                val instanceCode = options!!.getString("instance")
                if (!TextUtils.isEmpty(instanceCode))
                {
                    instancesManager.resetCurrentInstance()
                    instancesManager.setCurrentInstanceCode(instanceCode)
                    goToNextActivity()
                }
            }
        }
    }

    private fun configureStyle()
    {
        startButton.style(
            styleKey = "videoIntroduction.button",
            textKey = "VideoIntroductionViewController.start.button".localized(),
            uppercase = true
        )
        configureLogo()
        // The gradient is applied only when the end colour key exists, while the start colour is
        // read without a check.
        if (style.hasValueForKey("videoIntroduction.overlay.end"))
        {
            gradientView.background = DrawableUtils.getGradientDrawable(
                style.colorForKey("videoIntroduction.overlay.start"),
                style.colorForKey("videoIntroduction.overlay.end"),
                GradientDrawable.Orientation.BOTTOM_TOP
            )
        }
    }

    private fun configureLogo()
    {
        // Any logo style other than TOP, CENTERED or ANIMATED falls to the empty branch and leaves
        // the layout as inflated.
        logoType = VideoIntroductionLogoType.logoTypeFromString(style.stringForKey("videoIntroduction.logoStyle"))

        when (logoType)
        {
            VideoIntroductionLogoType.TOP ->
            {
                assetsManager.setImageFromFileFresco(VIDEO_INTRODUCTION_IMAGE, logoImageView)
            }

            VideoIntroductionLogoType.CENTERED ->
            {
                // CENTERED drops the top margin and centres the logo inside the FrameLayout, then
                // loads the same image as TOP.
                val layoutParams = logoImageView.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = 0
                layoutParams.gravity = Gravity.CENTER
                logoImageView.layoutParams = layoutParams

                assetsManager.setImageFromFileFresco(VIDEO_INTRODUCTION_IMAGE, logoImageView)
            }

            // ANIMATED swaps the static logo for the animation view, and the start button then
            // waits for the animation to finish.
            VideoIntroductionLogoType.ANIMATED ->
            {
                animationView.visibility = View.VISIBLE
                rocketAnimation = ContextCompat.getDrawable(
                    this,
                    R.drawable.rocket_animation
                ) as AnimationDrawable?
                animationView.setImageDrawable(rocketAnimation)

                logoImageView.visibility = View.GONE
            }

            else ->
            {
            }
        }
    }

    /**
     * Finishes this screen first, then tries login, introduction and welcome in that order. The
     * first call that returns true stops the chain, and the main activity opens only when all
     * three return false.
     */
    private fun goToNextActivity()
    {
        finish()
        if (
            NavigationUtils.showLogin(this, options) ||
            NavigationUtils.showIntroduction(this, options) ||
            NavigationUtils.showWelcome(this, options)
        )
        {
            return
        }
        NavigationUtils.showMainActivity(this, options)
    }

    private fun cleanupStates()
    {
        PreferencesUtils.remove("login_opened_another_screen")
    }

    /**
     * Guest login runs only when guests are allowed and nobody is logged in, either as a user or
     * as a guest. Otherwise a previously shown session-expired popup sends the user to login, and
     * this branch does not finish the screen. In all other cases the login process completes.
     */
    private fun continueLoginProcess()
    {
        if (
            appConfig.guestEnabled() && !loginManager.userLogged() &&
            !Learner.currentLearner().learnerLoggedAsGuest()
        )
        {
            logAsGuest()
        } else
        {
            if (PreferencesUtils["user_session_expired_popup_displayed", false])
            {
                NavigationUtils.showLogin(this, options)
            } else
            {
                finishLoginProcess()
            }
        }
    }

    private fun logAsGuest()
    {
        // User interaction is re-enabled on both success and error. On error the user stays on
        // this screen, and only success continues to navigation.
        manageObservable(loginManager.logUserAsGuest().subscribeBy(onNext = {
            UIUtils.enableUserInteraction(this@VideoIntroductionActivity)
            EventsTrackingManager.sharedInstance().trackEvent("LoginGuest", "Action")
            finishLoginProcess()
        }, onError = {
            UIUtils.enableUserInteraction(this@VideoIntroductionActivity)
        }))
    }

    /**
     * Introduction or welcome takes precedence over the main activity, and this screen is finished
     * whichever one opens.
     */
    private fun finishLoginProcess()
    {
        if (
            NavigationUtils.showIntroduction(this, options) ||
            NavigationUtils.showWelcome(this, options)
        )
        {
            // no op
        } else
        {
            NavigationUtils.showMainActivity(this, options)
        }
        finish()
    }

    private fun defaultToImage()
    {
        // Hides the video surface, shows the placeholder image and stops the player if one exists.
        exoView.visibility = View.GONE
        placeholderImageView.visibility = View.VISIBLE
        assetsManager.setImageFromFileFresco(VIDEO_INTRODUCTION_PLACEHOLDER_IMAGE, placeholderImageView)
        player?.stop()
    }

    override fun onPlayerError(error: ExoPlaybackException)
    {
        // Switches to the image before the base class handles the error.
        defaultToImage()
        super.onPlayerError(error)
    }

    /**
     * Skips instance selection when an instance is already chosen and the user is logged in.
     * Otherwise it clears the instance and either shows the selector or applies the default
     * instance and proceeds at once.
     */
    internal fun startAction()
    {
        if (instancesManager.currentInstanceCode() != null && loginManager.userLogged())
        {
            continueLoginProcess()
            return
        }

        instancesManager.resetCurrentInstance()
        if (instancesManager.hasMultipleInstances())
        {
            instancesManager.showInstanceSelector(this, actionAfterZoneSelection)
        } else
        {
            instancesManager.useDefaultInstance()
            actionAfterZoneSelection.run()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ShowLoadingAsGuestEvent)
    {
        // Alpha is set to 0 before the fade-in, so the loading view does not flash at full
        // opacity.
        loadingView.visibility = View.VISIBLE
        loadingView.alpha = 0.0f

        logoImageView.animate()
            .alpha(0.0f)
            .setDuration(500)
            .withEndAction {
                logoImageView.visibility = View.GONE
            }.start()

        startButton.animate()
            .alpha(0.0f)
            .setDuration(500)
            .withEndAction {
                startButton.visibility = View.GONE
            }.start()

        // The 300 ms start delay lets the loading view fade in while the logo and button are still
        // fading out over 500 ms.
        loadingView.animate()
            .setStartDelay(300)
            .alpha(1.0f)
            .setDuration(500)
            .start()

        loadingView.playAnimation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(
        @Suppress("UNUSED_PARAMETER") event: HideLoadingAsGuestEvent
    )
    {
        // Waits 600 ms, which is longer than the 500 ms fades started by the show handler. It then
        // restores the logo and button, resetting their alpha because the fade-out left it at 0.
        loadingView.postDelayed({
            loadingView.pauseAnimation()
            loadingView.visibility = View.GONE

            logoImageView.visibility = View.VISIBLE
            startButton.visibility = View.VISIBLE

            logoImageView.alpha = 1.0f
            startButton.alpha = 1.0f
        }, 600)
    }

    companion object
    {
        // Asset paths are resolved through AssetsManager, for existence checks, image loading and
        // the intent's data URI.
        public const val VIDEO_INTRODUCTION_FILE = "customer/videoIntroduction/videoIntroduction.mp4"
        public const val VIDEO_INTRODUCTION_IMAGE = "customer/videoIntroduction/video_introduction_logo.png"
        public const val VIDEO_INTRODUCTION_PLACEHOLDER_IMAGE = "customer/videoIntroduction/videoIntroduction.jpg"

        // Packs the options under "arg_options" and sets the intent data to the URI of the intro
        // video asset.
        fun getIntent(context: Context, options: Bundle?): Intent = Intent(
            context,
            VideoIntroductionActivity::class.java
        ).apply {
            putExtra("arg_options", options)
            data = AssetsManager.sharedInstance().uriForFile(VIDEO_INTRODUCTION_FILE)
        }
    }
}
