/*
 * Shows login as a web page inside a child InAppBrowserFragment placed in loginLayout. onCreate
 * builds a WebViewClient, then either creates the child fragment or finds the restored one, and
 * registers loadWebLogin as its reload action. Each onResume calls loadWebLogin, which sets
 * initialLoadingInProgress, clears cookies, attaches the client, loads loginUrl and posts a
 * loading event. The client switches to showLoginMode on the first finished page of each load and
 * on any error. Subclasses can override loadWebLogin and loginUrl.
 */
package com.cylelix.lom.login

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cylelix.lom.R
import com.cylelix.lom.events.loading.ShowLoadingEvent
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.players.browser.InAppBrowserFragment
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.web.WebUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class LoginWebFragment : AbstractLoginFragment() {
    protected var webClient: WebViewClient? = null
    protected var webviewFragment: InAppBrowserFragment? = null
    /**
     * This flag is true from each loadWebLogin until the next onPageFinished, so redirects and
     * later pages do not call showLoginMode again.
     */
    protected var initialLoadingInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                if (initialLoadingInProgress) {
                    showLoginMode()
                    initialLoadingInProgress = false
                }
            }

            // Errors call showLoginMode regardless of the flag and leave it set, so the next
            // onPageFinished also calls showLoginMode.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                //show login on error
                showLoginMode()
            }

            // Returning false lets the WebView load every URL itself, including redirects, rather
            // than handing it elsewhere.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        // Only a fresh create adds a child fragment. After recreation, the restored child is
        // looked up by container id, which avoids adding a duplicate; commitNow attaches it before
        // setReloadRunnable runs.
        if (savedInstanceState == null) {
            this.webviewFragment = InAppBrowserFragment.newInstance(null, localized("LoginViewController.title"), true, false)
            childFragmentManager.beginTransaction().replace(R.id.loginLayout, this.webviewFragment!!).commitNow()
        } else {
            this.webviewFragment = childFragmentManager.findFragmentById(R.id.loginLayout) as InAppBrowserFragment?
        }
        // A reload from the browser repeats the whole loadWebLogin sequence, including clearing
        // cookies and the loading event.
        this.webviewFragment!!.setReloadRunnable(object : Runnable {
            override fun run() {
                loadWebLogin()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        loadWebLogin()
    }


    protected open fun loadWebLogin() {
        initialLoadingInProgress = true
        WebUtils.clearCookies(context)
        webviewFragment?.let {
            it.setWebViewClient(webClient)
            it.loadUrl(loginUrl)
        }
        EventBus.getDefault().post(ShowLoadingEvent())
    }

    /**
     * This is open so subclasses can point at another page; the default is read from AppConfig on
     * each access.
     */
    open val loginUrl: String
        get() = AppConfig.sharedInstance().loginUrl()

    override fun analyticsScreenViewName(): String {
        return "LoginWeb"
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_login_web
    }

    @Subscribe
    override fun onEvent(event: UserLoginFailedEvent) {
        super.onEvent(event)
    }

    companion object {
        fun newInstance(): LoginWebFragment {
            return LoginWebFragment()
        }
    }
}
