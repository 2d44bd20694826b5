/*
 * Hosts a WebView with JavaScript and DOM storage on, shows or hides its two toolbars from the
 * creation arguments, and wires the reload, back and forward buttons. Each link the page follows
 * is offered first to BrowserActionsManager and only then to the client the host set with
 * setWebViewClient; page-finished and error callbacks go straight to that host client. A URL given
 * to loadUrl while no view exists is kept in pendingUrl, and onViewCreated loads it in place of
 * the argument URL. Setters and loadUrl may therefore be called right after newInstance.
 */
package com.cylelix.lom.players.browser

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.cylelix.lom.R

/**
 * A web page inside a screen, with an optional top bar (title, reload) and bottom bar (back,
 * forward). Links that ask the application for something go to BrowserActionsManager; the rest of
 * the page's events go to the WebViewClient the host screen sets.
 */
class InAppBrowserFragment : Fragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null whenever no view exists;
     * callers must check it.
     */
    var webView: WebView? = null
        private set

    private var hostWebViewClient: WebViewClient? = null
    private var reloadRunnable: Runnable? = null
    private var pendingUrl: String? = null

    /**
     * This is the only client put on the WebView; it forwards to hostWebViewClient, so the host
     * client can be swapped at any time without touching the view.
     */
    private val webViewClient = object : WebViewClient() {
        // Short-circuit: when executeAction returns true, the host client is never asked and the
        // WebView does not load the URL. Otherwise the host decides, and a missing host client
        // counts as false, so the WebView loads it. requireActivity() throws if the fragment is
        // detached.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
            BrowserActionsManager.sharedInstance().executeAction(requireActivity(), url) ||
                hostWebViewClient?.shouldOverrideUrlLoading(view, url) == true

        override fun onPageFinished(view: WebView, url: String) {
            hostWebViewClient?.onPageFinished(view, url)
        }

        @Suppress("DEPRECATION")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            hostWebViewClient?.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_in_app_browser, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        val webView = view.findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = webViewClient
        this.webView = webView

        view.findViewById<View>(R.id.toolbar).visibility = if (arguments.getBoolean(ARG_SHOW_TOP_BAR)) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.title).text = arguments.getString(ARG_TITLE)
        // Once a runnable is set, it replaces the reload entirely: run() yields Unit, which is
        // non-null, so the elvis branch runs only when reloadRunnable is null.
        view.findViewById<ImageButton>(R.id.reload).setOnClickListener { reloadRunnable?.run() ?: webView.reload() }

        view.findViewById<View>(R.id.bottom_toolbar).visibility = if (arguments.getBoolean(ARG_SHOW_BOTTOM_BAR)) View.VISIBLE else View.GONE
        view.findViewById<ImageButton>(R.id.previous).setOnClickListener { if (webView.canGoBack()) webView.goBack() }
        view.findViewById<ImageButton>(R.id.next).setOnClickListener { if (webView.canGoForward()) webView.goForward() }

        (pendingUrl ?: arguments.getString(ARG_URL))?.let { loadUrl(it) }
    }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    fun setWebViewClient(client: WebViewClient?) {
        hostWebViewClient = client
    }

    /**
     * What the reload button does instead of reloading the page.
     */
    fun setReloadRunnable(runnable: Runnable) {
        reloadRunnable = runnable
    }

    /**
     * Loads the page, or keeps it for when the view exists.
     */
    fun loadUrl(url: String) {
        pendingUrl = url
        webView?.let {
            pendingUrl = null
            it.loadUrl(url)
        }
    }

    companion object {
        private const val ARG_URL = "arg_url"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_SHOW_TOP_BAR = "arg_show_top_bar"
        private const val ARG_SHOW_BOTTOM_BAR = "arg_show_bottom_bar"

        fun newInstance(url: String?, title: String, showTopBar: Boolean, showBottomBar: Boolean) = InAppBrowserFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_TITLE, title)
                putBoolean(ARG_SHOW_TOP_BAR, showTopBar)
                putBoolean(ARG_SHOW_BOTTOM_BAR, showBottomBar)
            }
        }
    }
}
