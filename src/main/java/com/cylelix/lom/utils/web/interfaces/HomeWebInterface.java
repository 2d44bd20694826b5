/*
 * Connects the web home page to native code in both directions. The page calls version, asks
 * isShakeAndLearnPossible and triggers shakeAndLearn, while native code calls the remaining
 * methods to run ToM.home callbacks in the page. Each callback is posted to the WebView 300 ms
 * later, so those methods can be called from any thread and the script runs on the WebView's
 * thread.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.NavigationUtils;

import io.realm.Realm;

public class HomeWebInterface extends BaseWebInterface {

    //region HomeWebInterface

    @JavascriptInterface
    public int version() {
        // A fixed bridge version of 1.
        return 1;
    }

    @JavascriptInterface
    public boolean isShakeAndLearnPossible() {
        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
        // True only when at least one random activity is available.
        boolean possible = Sequence.availableRandomActivitiesCount(realm) > 0;
        realm.close();
        return possible;
    }

    @JavascriptInterface
    public void shakeAndLearn() {
        NavigationUtils.INSTANCE.showShakeAndLearnDialog();
    }

    public void beforeHomeDisplayed(WebView wv) {
        // The 300 ms delay runs first, and the script's result is ignored by passing a null
        // callback.
        wv.postDelayed(() -> wv.evaluateJavascript("ToM.home.beforeHomeDisplayed();", null), 300L);
    }

    public void onProfileUpdated(WebView wv) {
        // Profile, catalog and featured communications updates share one page entry point,
        // onDataUpdated, with the section name as its argument.
        wv.postDelayed(() -> wv.evaluateJavascript("ToM.home.onDataUpdated(\"profile\");", null), 300L);
    }

    public void onCatalogUpdated(WebView wv) {
        wv.postDelayed(() -> wv.evaluateJavascript("ToM.home.onDataUpdated(\"catalog\");", null), 300L);
    }

    public void onFeaturedCommunicationsUpdated(WebView wv) {
        wv.postDelayed(() -> wv.evaluateJavascript("ToM.home.onDataUpdated(\"featuredCommunications\");", null), 300L);
    }

    public void beforeAppForeground(WebView wv) {
        wv.postDelayed(() -> wv.evaluateJavascript("ToM.home.beforeAppForeground();", null), 300L);
    }

    public void beforeAppBackground(WebView wv) {
        wv.postDelayed(() -> wv.evaluateJavascript("ToM.home.beforeAppBackground();", null), 300L);
    }

    //endregion
}
