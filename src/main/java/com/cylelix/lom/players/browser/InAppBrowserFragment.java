package com.cylelix.lom.players.browser;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A page inside another screen, under an optional title bar whose reload button runs the reload
 * runnable (else reloads the page), over an optional bar to go back and forward. Who embeds it
 * gives the web view client and loads the URLs.
 */
public class InAppBrowserFragment extends AbstractFragment {

    private static final String ARG_URL = "arg_url";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_SHOW_TOP_BAR = "arg_show_top_bar";
    private static final String ARG_SHOW_BOTTOM_BAR = "arg_show_bottom_bar";

    private WebView webView;
    @Nullable
    private Runnable reloadRunnable;
    @Nullable
    private WebViewClient webViewClient;

    public static InAppBrowserFragment newInstance(@Nullable String url, String title, boolean showTopBar, boolean showBottomBar) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, url);
        arguments.putString(ARG_TITLE, title);
        arguments.putBoolean(ARG_SHOW_TOP_BAR, showTopBar);
        arguments.putBoolean(ARG_SHOW_BOTTOM_BAR, showBottomBar);
        InAppBrowserFragment fragment = new InAppBrowserFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_in_app_browser;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient != null ? webViewClient : new WebViewClient());

        StyleManager style = StyleManager.sharedInstance();
        int iconColor = style.colorForKey("navbar.icon.default");
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(requireArguments().getBoolean(ARG_SHOW_TOP_BAR) ? View.VISIBLE : View.GONE);
        toolbar.setBackgroundColor(style.colorForKey("navbar.background"));
        toolbar.setTitle(requireArguments().getString(ARG_TITLE));
        toolbar.setTitleTextColor(iconColor);
        toolbar.inflateMenu(R.menu.fragment_menu_browser);
        DrawableUtils.tintAllMenuIcons(toolbar.getMenu(), iconColor);
        toolbar.setOnMenuItemClickListener(item -> {
            if (reloadRunnable != null) {
                reloadRunnable.run();
            } else {
                webView.reload();
            }
            return true;
        });

        Toolbar bottomToolbar = view.findViewById(R.id.bottom_toolbar);
        bottomToolbar.setVisibility(requireArguments().getBoolean(ARG_SHOW_BOTTOM_BAR) ? View.VISIBLE : View.GONE);
        bottomToolbar.setBackgroundColor(style.colorForKey("navbar.background"));
        ImageButton previousButton = view.findViewById(R.id.previous);
        ImageButton nextButton = view.findViewById(R.id.next);
        DrawableUtils.tintImageDrawable(previousButton, iconColor);
        DrawableUtils.tintImageDrawable(nextButton, iconColor);
        previousButton.setOnClickListener(button -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        nextButton.setOnClickListener(button -> {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        });

        String url = requireArguments().getString(ARG_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        webView = null;
        super.onDestroyView();
    }

    public void setReloadRunnable(@Nullable Runnable reloadRunnable) {
        this.reloadRunnable = reloadRunnable;
    }

    /**
     * Kept for a view created later.
     */
    public void setWebViewClient(@Nullable WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        if (webView != null) {
            webView.setWebViewClient(webViewClient != null ? webViewClient : new WebViewClient());
        }
    }

    /**
     * Does nothing before the view exists.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Nullable
    public WebView getWebView() {
        return webView;
    }
}
