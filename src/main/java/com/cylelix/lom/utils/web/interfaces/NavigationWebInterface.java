/*
 * Exposes navigation actions to JavaScript running in a WebView. Each method reads an optional id
 * or query from a JSON string and passes it to NavigationUtils to open a screen. Entity screens
 * first resolve the id to a local Realm object. A communication not stored locally is fetched over
 * the network, with a blocking dialog shown until the request ends. The host Activity is held
 * weakly, and methods that need it do nothing once it is collected; communication loading also
 * requires that Activity to implement DisposableManager.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.DisposableManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.Wall;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.realm.Realm;

import java.lang.ref.WeakReference;

public class NavigationWebInterface extends BaseWebInterface {
    private final static String TAG = NavigationWebInterface.class.getSimpleName();
    private final static String PARAMETER_QUERY = "query";
    private final static String PARAMETER_ID = "id";

    /**
     * Held weakly so a WebView that outlives its screen doesn't keep the Activity alive; every use
     * checks get() for null.
     */
    private WeakReference<Activity> activity;

    public NavigationWebInterface(Activity activity) {
        super();
        this.activity = new WeakReference<>(activity);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void displayCatalog() {
        NavigationUtils.INSTANCE.showCatalog();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void displayWall() {
        NavigationUtils.INSTANCE.showWall();
    }


    @JavascriptInterface
    @SuppressWarnings("unused")
    public void displaySearch(String inputJSON) {
        String query = getStringFromInputJSON(PARAMETER_QUERY, inputJSON);
        NavigationUtils.INSTANCE.showSearch(query);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void displayProfile() {
        NavigationUtils.INSTANCE.showProfile();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void displayApps() {
        NavigationUtils.INSTANCE.showApps();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void displayCategory(String inputJSON) {
        String categoryID = getStringFromInputJSON(PARAMETER_ID, inputJSON);
        // Opens a Realm only for this lookup; it is closed right after showTrainingCategory
        // returns.
        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
        TrainingCategory category = (TrainingCategory) EntitiesFactory.entityForUID("TrainingCategory", categoryID, realm);
        NavigationUtils.INSTANCE.showTrainingCategory(category);
        realm.close();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void displayTrainingCourse(String inputJSON) {
        // JavaScript bridge calls arrive on a WebView worker thread, so the lookup and navigation
        // are posted to the UI thread; nothing happens if the Activity is already gone.
        if (activity.get() != null) {
            activity.get().runOnUiThread(() -> {
                String trainingID = getStringFromInputJSON(PARAMETER_ID, inputJSON);
                // Uses the lookup overload without a Realm argument, unlike the other lookups in
                // this class.
                Training training = (Training) EntitiesFactory.entityForUID("Training", trainingID);
                NavigationUtils.INSTANCE.showTraining(activity.get(), training);
            });
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void displayCommunication(String inputJSON) {
        String communicationID = getStringFromInputJSON(PARAMETER_ID, inputJSON);
        // try-with-resources closes this Realm once the branch below returns, including on the
        // path that only starts a network request.
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            final Communication communication = (Communication) EntitiesFactory.entityForUID("Communication", communicationID, realm);
            if (activity.get() != null) {
                // Not stored locally, so fetch it and then look it up again. The Activity must
                // implement DisposableManager, which takes the subscription. The blocking dialog
                // is shown on subscribe and hidden in doFinally after either success or error.
                if (communication == null) {
                    ((DisposableManager) activity.get()).manageObservable(Wall.refreshCommunication(communicationID)
                            .doOnSubscribe(disposable -> DialogUtils.sharedInstance().showBlockingProcessing(activity.get(), LocalizationManager.localizedString("globals.loading")))
                            .doOnNext(object -> {
                                // The outer Realm may already be closed when the response arrives,
                                // so a new one is opened for the lookup and closed after
                                // showCommunications returns.
                                try (Realm refreshedRealm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
                                    final Communication newCommunication = (Communication) EntitiesFactory.entityForUID("Communication", communicationID, refreshedRealm);
                                    // If the response still leaves no local entity, nothing is
                                    // shown and the dialog just closes.
                                    if (newCommunication != null) {
                                        NavigationUtils.INSTANCE.showCommunications(activity.get(), newCommunication, 2, refreshedRealm);
                                    }
                                }
                            })
                            .doOnError(throwable -> AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message")))
                            .doFinally(() -> DialogUtils.sharedInstance().hideBlockingProcessing(activity.get()))
                            .subscribeWith(new SimpleDisposableObserver<>()));
                } else {
                    // On a local hit, navigate at once using the outer Realm, which stays open
                    // inside the try block.
                    NavigationUtils.INSTANCE.showCommunications(activity.get(), communication, 2, realm);
                }
            }
        }
    }

}
