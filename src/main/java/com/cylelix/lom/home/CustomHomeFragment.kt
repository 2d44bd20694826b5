/*
 * Shows a web page from the customer assets in a WebView and keeps that page informed of the app's
 * state. onViewCreated turns on JavaScript and file access and exposes four web interfaces, each
 * under its class's simple name. It then loads the page and registers the back stack listener and
 * the EventBus subscriber; onDestroyView removes those two again. The shared homeWebInterface
 * carries every signal into the page: when a load finishes, when the back stack empties, and from
 * each event handler on the main thread. goBack lets the host use a back press inside the page's
 * own history before leaving it.
 */
package com.cylelix.lom.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.FragmentManager

import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.events.AppBackgroundEvent
import com.cylelix.lom.events.AppForegroundEvent
import com.cylelix.lom.events.HomeUpdatedEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.login.UserProfileUpdatedEvent
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface
import com.cylelix.lom.utils.web.interfaces.AppUtilsWebInterface
import com.cylelix.lom.utils.web.interfaces.HomeWebInterface
import com.cylelix.lom.utils.web.interfaces.NavigationWebInterface

import kotlinx.android.synthetic.main.fragment_custom_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The customer's home page, a web page shipped with the app, shown under the other screens when
 * the custom home page is enabled. The page reaches the app through the web interfaces and is told
 * when it is shown again, when data changes and when the app goes to the background or comes back.
 */
class CustomHomeFragment : AbstractFragment() {

    /**
     * The page's JavaScript and the native callbacks below use this same instance, so both sides
     * talk to one object.
     */
    private val homeWebInterface = HomeWebInterface()

    // The home is shown again once the screens above it are all gone.
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        // The listener runs on every change of the parent's back stack, but only a count of zero
        // means no screen sits over the home. For example, popping from one entry to none calls
        // beforeHomeDisplayed, while pushing from none to one does not.
        if (parentFragmentManager.backStackEntryCount == 0) {
            homeWebInterface.beforeHomeDisplayed(customHomeWebView)
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_custom_home

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The interfaces below need JavaScript; file access lets file URLs given by the assets
        // manager load.
        customHomeWebView.settings.javaScriptEnabled = true
        customHomeWebView.settings.allowFileAccess = true
        // The page reaches each interface under the class's simple name, so renaming one of these
        // classes changes the name the page's script must use.
        customHomeWebView.addJavascriptInterface(homeWebInterface, HomeWebInterface::class.java.simpleName)
        customHomeWebView.addJavascriptInterface(NavigationWebInterface(requireActivity()), NavigationWebInterface::class.java.simpleName)
        customHomeWebView.addJavascriptInterface(AppUtilsWebInterface(requireActivity()), AppUtilsWebInterface::class.java.simpleName)
        customHomeWebView.addJavascriptInterface(AppContentWebInterface(), AppContentWebInterface::class.java.simpleName)
        // beforeHomeDisplayed also runs after each finished load, so the page gets the same signal
        // on first display as on a return from the back stack.
        customHomeWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String?) {
                homeWebInterface.beforeHomeDisplayed(webView)
            }
        }
        customHomeWebView.loadUrl(AssetsManager.sharedInstance().uriForFile(HOME_PAGE_FILE).toString())
        // Both registrations come after the WebView is set up, because the listener and every
        // event handler call into customHomeWebView.
        parentFragmentManager.addOnBackStackChangedListener(backStackListener)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // The registrations are removed before super, so no event or back stack change reaches a
        // view that is being torn down.
        EventBus.getDefault().unregister(this)
        parentFragmentManager.removeOnBackStackChangedListener(backStackListener)
        super.onDestroyView()
    }

    /**
     * Goes back in the home page's own history; false when it has none.
     */
    fun goBack(): Boolean {
        // When the view lookup gives null there is no page, and that counts as having no history
        // to go back in.
        val webView = customHomeWebView ?: return false
        if (!webView.canGoBack()) {
            return false
        }
        webView.goBack()
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: UserProfileUpdatedEvent) {
        homeWebInterface.onProfileUpdated(customHomeWebView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: HomeUpdatedEvent) {
        homeWebInterface.onFeaturedCommunicationsUpdated(customHomeWebView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateEvent) {
        // Only a completed update refreshes the page's catalog; every other update type is
        // ignored.
        if (event.eventType == UpdateEvent.UpdateEventType.UpdateCompleted) {
            homeWebInterface.onCatalogUpdated(customHomeWebView)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: AppForegroundEvent) {
        // Foreground and background events are passed to the page as they happen, on the main
        // thread, where WebView calls belong.
        homeWebInterface.beforeAppForeground(customHomeWebView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: AppBackgroundEvent) {
        homeWebInterface.beforeAppBackground(customHomeWebView)
    }

    companion object {
        /**
         * This path is inside the customer assets; uriForFile turns it into the URL that
         * onViewCreated loads.
         */
        private const val HOME_PAGE_FILE = "customer/home/index.html"

        fun newInstance(): CustomHomeFragment = CustomHomeFragment()
    }
}
