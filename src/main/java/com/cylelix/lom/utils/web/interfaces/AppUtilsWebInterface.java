package com.cylelix.lom.utils.web.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cylelix.lom.dialogs.addTraining.TrainingRegisterDialogFragment;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;

import java.lang.ref.WeakReference;

/**
 * Bridge for app actions that page scripts trigger.
 */
public class AppUtilsWebInterface extends BaseWebInterface {

    //region typeName

    private static final String TAG = AppUtilsWebInterface.class.getSimpleName();

    //endregion

    //region Instance variables

    private WeakReference<Activity> activity;

    //endregion

    //region Lifecycle

    public AppUtilsWebInterface(Activity parentActivity) {
        // Held weakly so the bridge, which the WebView keeps, does not keep a finished activity
        // alive.
        this.activity = new WeakReference<>(parentActivity);
    }

    //endregion

    //region API

    @JavascriptInterface
    public void showTrainingCourseEnrollment() {
        NavigationUtils.INSTANCE.showDialogFragment(TrainingRegisterDialogFragment.newInstance());
    }

    @JavascriptInterface
    public void logout() {
        // Does nothing once the activity has been collected. Bridge methods run on a background
        // thread: the dialog is built on the UI thread.
        Activity activity = this.activity.get();
        if (activity != null) {
            activity.runOnUiThread(() -> LoginManager.showLogoutDialog(activity));
        }
    }

    //endregion

}
