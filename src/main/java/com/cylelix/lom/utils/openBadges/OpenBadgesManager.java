package com.cylelix.lom.utils.openBadges;

import android.content.Context;
import android.text.TextUtils;

import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.AppConfig;

/**
 * Open Badges: the learner activates the publication of the earned badges on the page that the
 * configuration names ("urls.openBadgesActivation", with placeholders).
 */
public class OpenBadgesManager {

    private static final String ACTIVATION_URL_KEY = "urls.openBadgesActivation";

    private static OpenBadgesManager sharedInstance;

    public static synchronized OpenBadgesManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new OpenBadgesManager();
        }
        return sharedInstance;
    }

    /**
     * Opens the activation page in the application's browser; nothing without a configured page.
     */
    public void showOpenBadgesActivationUrl(Context context) {
        String url = AppConfig.sharedInstance().stringForKey(ACTIVATION_URL_KEY);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StringUtils.resolvePlaceholdersAsync(context, url, null, null, StringUtils.EscapingMethod.URLEncode, true, (resolvedUrl, resolved) -> {
            if (resolved && !TextUtils.isEmpty(resolvedUrl)) {
                NavigationUtils.INSTANCE.showUrlInAppBrowser(context, resolvedUrl, null, true, true);
            }
        });
    }
}
