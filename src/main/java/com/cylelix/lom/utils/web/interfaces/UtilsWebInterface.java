/*
 * Lets a page keep the screen on, close its Activity, and ask whether the training it belongs to
 * is a sandbox. Window changes and finish are posted to the UI thread because bridge calls run off
 * it. Each is skipped once the weakly held Activity has been collected.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.lang.ref.WeakReference;

public class UtilsWebInterface extends BaseWebInterface {

    private WeakReference<Activity> activity;
    private String trainingID;
    /**
     * Filled by isSandbox after the first successful lookup and reused from then on.
     */
    private Training training;

    public UtilsWebInterface(Activity activity, String trainingID) {
        super();
        this.activity = new WeakReference<>(activity);
        this.trainingID = trainingID;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void enableWakeLock() {
        final Activity activity = this.activity.get();
        if(activity!=null){
            // FLAG_KEEP_SCREEN_ON applies only while this window is visible; disableWakeLock
            // clears it.
            activity.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void disableWakeLock() {
        final Activity activity = this.activity.get();
        if(activity!=null){
            activity.runOnUiThread(() -> activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public boolean close() {
        final Activity activity = this.activity.get();
        // Skips finish when the Activity is already finishing, so repeated calls from the page
        // don't request it twice.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> activity.finish());
        }
        // Returns true even when the Activity was gone or already finishing.
        return true;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    @JavascriptInterface
    public boolean isSandbox() {
        // A hit is cached, so later calls skip the Realm query. A miss closes the Realm and leaves
        // training null, so the next call looks up trainingID again.
        if (training == null) {
            final Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
            training = (Training) EntitiesFactory.entityForUID("Training", trainingID, realm);
            if (training == null) {
                realm.close();
            }
        }
        return training != null && training.isSandbox();
    }
}
