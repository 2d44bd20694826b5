/*
 * Opens a URL from its intent extras in a WebView styled by StyleManager. Each navigation goes to
 * the browser actions, to the device's browser or to the WebView itself. The three static builders
 * fill the extras; the two content builders also resolve placeholders in the URL, turn a path
 * without a scheme into a file of the training, and add the training id, the sequence id and the
 * options. onCreate reads the extras in a set order: the close flag, then the bars, then the
 * WebView setup, then the load. The optional DataWebInterface follows the activity's resume and
 * pause, and the bottom bar buttons follow the WebView's history after each load.
 */
package com.cylelix.lom.players.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.framework.platform.IntentUtils;
import com.cylelix.lom.AbstractActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceWebContent;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingWebContent;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface;
import com.cylelix.lom.utils.web.interfaces.AppUtilsWebInterface;
import com.cylelix.lom.utils.web.interfaces.DataWebInterface;
import com.cylelix.lom.utils.web.interfaces.EnvironmentWebInterface;
import com.cylelix.lom.utils.web.interfaces.NavigationWebInterface;
import com.cylelix.lom.utils.web.interfaces.ParametersWebInterface;
import com.cylelix.lom.utils.web.interfaces.UtilsWebInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The application's browser: a page under an optional title bar with a close button, over an
 * optional bar to go back and forward. Links that name a browser action run it instead of loading.
 * The web content of a training or a sequence also reaches the application through the web
 * interfaces, each one as window.&lt;its class name&gt;, as on the custom home page.
 */
public class InAppBrowserActivity extends AbstractActivity {

    /**
     * getIntent writes these extras and onCreate reads them, so both sides must use the same keys.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_SHOW_TOP_BAR = "extra_show_top_bar";
    private static final String EXTRA_SHOW_BOTTOM_BAR = "extra_show_bottom_bar";
    private static final String EXTRA_DISABLE_CLOSE = "extra_disable_close";
    private static final String EXTRA_TRAINING_ID = "extra_training_id";
    /**
     * Only intents built for sequence content carry this id, and its presence makes
     * configureWebView add the data interface.
     */
    private static final String EXTRA_SEQUENCE_ID = "extra_sequence_id";
    /**
     * Read by AbstractActivityWithOptions.
     */
    private static final String ARG_OPTIONS = "arg_options";

    @BindView(R.id.toolbar) Toolbar topToolbar;
    @BindView(R.id.bottom_toolbar) Toolbar bottomToolbar;
    @BindView(R.id.webview) WebView webView;
    @BindView(R.id.error_message) TextView errorMessage;
    @BindView(R.id.error_image) ImageView errorImage;
    @BindView(R.id.previous) ImageButton previousButton;
    @BindView(R.id.next) ImageButton nextButton;
    @BindView(R.id.error_layout) LinearLayout errorLayout;

    /**
     * Set in onCreate before configureBars, which uses it to decide whether to show the close
     * button.
     */
    private boolean disableClose;
    @Nullable
    private DataWebInterface dataWebInterface;

    /**
     * Plain pages get no training id, so configureWebView exposes no web interface to them.
     */
    public static Intent getIntent(Context context, String url, String title, boolean showTopBar, boolean showBottomBar, boolean disableClose) {
        return new Intent(context, InAppBrowserActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SHOW_TOP_BAR, showTopBar)
                .putExtra(EXTRA_SHOW_BOTTOM_BAR, showBottomBar)
                .putExtra(EXTRA_DISABLE_CLOSE, disableClose);
    }

    public static Intent getIntentForSequenceWebContent(Context context, SequenceWebContent sequence, Bundle options) {
        // Placeholders in the sequence URL are replaced by URL-encoded values before contentUrl
        // resolves the result against the training's files.
        String url = StringUtils.resolvedStringPlaceholders(sequence.getUrl(), sequence, StringUtils.EscapingMethod.URLEncode, false);
        // Content always opens with the top bar and the close button, and without the bottom bar.
        return getIntent(context, contentUrl(url, sequence.getTraining()), sequence.getTitle(), true, false, false)
                .putExtra(EXTRA_TRAINING_ID, sequence.getTraining().getUid())
                .putExtra(EXTRA_SEQUENCE_ID, sequence.getUid())
                .putExtra(ARG_OPTIONS, options);
    }

    public static Intent getIntentForTrainingWebContent(Context context, TrainingWebContent training, Bundle options) {
        String url = StringUtils.resolvedStringPlaceholders(training.getUrl(), training, StringUtils.EscapingMethod.URLEncode, false);
        // This works like the sequence builder but adds no sequence id, so no DataWebInterface is
        // created.
        return getIntent(context, contentUrl(url, training), training.getTitle(), true, false, false)
                .putExtra(EXTRA_TRAINING_ID, training.getUid())
                .putExtra(ARG_OPTIONS, options);
    }

    /**
     * A path without a scheme names a file of the training's content.
     */
    private static String contentUrl(String url, Training training) {
        // A null URL or one with a scheme is kept as it is; a path like index.html has no scheme
        // and becomes the URI of that file in the training's assets.
        if (url == null || Uri.parse(url).getScheme() != null) {
            return url;
        }
        Uri fileUri = AssetsManager.forTraining(training).uriForFile(url);
        // When the assets manager has no URI for the path, the bare path is loaded as given.
        return fileUri == null ? url : fileUri.toString();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_in_app_browser;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until this call, so nothing before it may use them.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // This is read first, because configureBars below uses it to leave out the close button.
        disableClose = intent.getBooleanExtra(EXTRA_DISABLE_CLOSE, false);
        // When the extras are absent, the top bar is shown and the bottom bar is hidden.
        configureBars(intent.getStringExtra(EXTRA_TITLE), intent.getBooleanExtra(EXTRA_SHOW_TOP_BAR, true), intent.getBooleanExtra(EXTRA_SHOW_BOTTOM_BAR, false));
        configureWebView(intent.getStringExtra(EXTRA_TRAINING_ID), intent.getStringExtra(EXTRA_SEQUENCE_ID));

        String url = intent.getStringExtra(EXTRA_URL);
        // With a null or empty URL nothing loads, and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed before the page is told the app is in the foreground; onPause
        // does the reverse, telling the page first and then pausing the WebView.
        webView.onResume();
        if (dataWebInterface != null) {
            dataWebInterface.applicationGoesToForeground();
        }
    }

    @Override
    protected void onPause() {
        if (dataWebInterface != null) {
            dataWebInterface.applicationGoesToBackground();
        }
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's history first. With no history left it closes the activity, unless
        // closing is disabled, in which case the press does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (!disableClose) {
            super.onBackPressed();
        }
    }

    private void configureBars(String title, boolean showTopBar, boolean showBottomBar) {
        StyleManager style = StyleManager.sharedInstance();
        // The navigation icon colour also serves as the title colour and as the tint of both
        // bottom bar buttons.
        int iconColor = style.colorForKey("navbar.icon.default");

        topToolbar.setVisibility(showTopBar ? View.VISIBLE : View.GONE);
        topToolbar.setBackgroundColor(style.colorForKey("navbar.background"));
        topToolbar.setTitle(title);
        topToolbar.setTitleTextColor(iconColor);
        // With close disabled, no close icon or close listener is set on the top bar.
        if (!disableClose) {
            topToolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_close, iconColor));
            topToolbar.setNavigationOnClickListener(view -> finish());
        }

        bottomToolbar.setVisibility(showBottomBar ? View.VISIBLE : View.GONE);
        bottomToolbar.setBackgroundColor(style.colorForKey("navbar.background"));
        DrawableUtils.tintImageDrawable(previousButton, iconColor);
        DrawableUtils.tintImageDrawable(nextButton, iconColor);
        // Both buttons start disabled, since nothing has loaded yet.
        updateNavigationButtons();

        // The error view is prepared here once; onReceivedError only has to show it.
        errorImage.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_alert_info, style.colorForKey("emptyState.picto")));
        style.configureTextView(errorMessage, "emptyState.text");
        errorMessage.setText(LocalizationManager.localizedString("globals.error.webViewLoadingDidFail.message"));
    }

    /**
     * The content of a training (and of its sequence) gets the web interfaces; other pages only the
     * browser actions of their links. Content links to other sites leave for the device's browser.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void configureWebView(@Nullable String trainingID, @Nullable String sequenceID) {
        // JavaScript serves the pages and the web interfaces, DOM storage gives pages their local
        // storage, and file access lets the training's file URIs load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Browser actions are tried for every link, whether or not the page belongs to a
                // training.
                if (BrowserActionsManager.sharedInstance().executeAction(InAppBrowserActivity.this, url)) {
                    return true;
                }
                // The web interfaces stay with the content: a link to another site opens in the
                // device's browser.
                if (trainingID != null && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra(EXTRA_URL)).getHost())) {
                    // true is returned either way, so the WebView never loads this link itself.
                    IntentUtils.executeIntentIfAvailable(InAppBrowserActivity.this, IntentUtils.newShowInBrowserIntent(url));
                    return true;
                }
                // false lets the WebView load the link in place.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new load hides the error layout that an earlier failure may have shown.
                errorLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The history is only known to have changed once a page finishes, so the buttons
                // are refreshed here.
                updateNavigationButtons();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error layout then covers the page until the next load starts.
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

        // Plain pages stop here, with no web interface exposed to them.
        if (trainingID == null) {
            return;
        }
        webView.addJavascriptInterface(new AppContentWebInterface(), AppContentWebInterface.class.getSimpleName());
        webView.addJavascriptInterface(new NavigationWebInterface(this), NavigationWebInterface.class.getSimpleName());
        webView.addJavascriptInterface(new AppUtilsWebInterface(this), AppUtilsWebInterface.class.getSimpleName());
        // The utility and environment interfaces work on the training id passed in.
        webView.addJavascriptInterface(new UtilsWebInterface(this, trainingID), UtilsWebInterface.class.getSimpleName());
        webView.addJavascriptInterface(new EnvironmentWebInterface(trainingID), EnvironmentWebInterface.class.getSimpleName());
        // optionsParameters reads the inherited options field, which holds what ARG_OPTIONS
        // carried.
        webView.addJavascriptInterface(new ParametersWebInterface(optionsParameters()), ParametersWebInterface.class.getSimpleName());
        if (sequenceID != null) {
            Sequence sequence = Sequence.sequenceForTraining(sequenceID, trainingID);
            // The cast requires the sequence id to name web content; a sequence of any other kind
            // throws ClassCastException here.
            dataWebInterface = new DataWebInterface((SequenceWebContent) sequence);
            webView.addJavascriptInterface(dataWebInterface, DataWebInterface.class.getSimpleName());
        }
    }

    /**
     * The texts of the options the content was opened with (a deeplink's parameters).
     */
    private Map<String, String> optionsParameters() {
        Map<String, String> parameters = new HashMap<>();
        if (options != null) {
            for (String key : options.keySet()) {
                Object value = options.get(key);
                // Only string values pass: for example, options of from="mail" and count=3 give a
                // map with only from="mail".
                if (value instanceof String) {
                    parameters.put(key, (String) value);
                }
            }
        }
        return parameters;
    }

    private void updateNavigationButtons() {
        // This runs at setup and after every finished load.
        previousButton.setEnabled(webView.canGoBack());
        nextButton.setEnabled(webView.canGoForward());
    }

    @OnClick(R.id.previous)
    void previous() {
        // The history is checked again at click time, because the button state is only refreshed
        // when a page finishes.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @OnClick(R.id.next)
    void next() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }
}
