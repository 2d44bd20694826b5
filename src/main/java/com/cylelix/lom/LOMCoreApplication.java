/*
 * Boots the app's shared managers in a fixed order when the process starts, then releases some of
 * them under memory pressure or on termination. Onto those managers, onCreate registers the
 * unlock-condition strategies, block actions, browser actions and store strategies, then the
 * analytics strategies. A POPULATE build only regenerates the local database and stops before
 * colors, Firebase, analytics, billing, image loading and push setup. The static instance lets
 * other code reach the Application without a Context. As an ApplicationStateTracker listener, it
 * reacts only to the foreground transition, which it reports as an analytics event.
 */
package com.cylelix.lom;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.cylelix.lom.markupParser.ColorUtils;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.exception.PushwooshException;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.blockUtils.BlocksActionsManager;
import com.cylelix.lom.data.blockUtils.actions.OpenDocumentBlockAction;
import com.cylelix.lom.data.blockUtils.actions.OpenURLBlockAction;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.players.browser.BrowserActionsManager;
import com.cylelix.lom.players.browser.actions.AutoLoginBrowserAction;
import com.cylelix.lom.players.browser.actions.CloseBrowserAction;
import com.cylelix.lom.players.browser.actions.EmailConfirmationBrowserAction;
import com.cylelix.lom.players.browser.actions.OpenURLBrowserAction;
import com.cylelix.lom.players.browser.actions.OpenURLDeeplinkBrowserAction;
import com.cylelix.lom.players.browser.actions.PluginScreeenTakePictureBrowserAction;
import com.cylelix.lom.players.browser.actions.RefreshProfileBrowserAction;
import com.cylelix.lom.players.browser.actions.SamlLogoutBrowserAction;
import com.cylelix.lom.players.browser.actions.SendMailBrowserAction;
import com.cylelix.lom.players.browser.actions.ShowTosBrowserAction;
import com.cylelix.lom.players.browser.actions.TosAcceptedBrowserAction;
import com.cylelix.lom.players.browser.actions.TosDeclinedBrowserAction;
import com.cylelix.lom.serverConnection.ServerConnection;
import com.cylelix.lom.utils.ApplicationStateTracker;
import com.cylelix.lom.utils.DebugUtils;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyAppsFlyer;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyCrashlytics;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyFacebook;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyFirebase;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyGoogleAnalytics;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyTune;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.databaseGeneration.DatabaseGeneration;
import com.cylelix.lom.utils.factories.CardFragmentFactory;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.StoreManager;
import com.cylelix.lom.utils.inAppBilling.strategies.StoreManagerStrategyDefault;
import com.cylelix.lom.utils.inAppBilling.strategies.StoreManagerStrategyFLF;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.cylelix.lom.utils.nearables.NearablesManager;
import com.cylelix.lom.utils.platformMigration.PlatformMigrationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.utils.typefaces.TypefacesManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.date.UnlockConditionManagerStrategyDate;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.demo.UnlockConditionManagerStrategyDemo;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.live.UnlockConditionManagerStrategyLiveSession;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.nearable.UnlockConditionManagerStrategyNearable;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPin;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.purchase.UnlockConditionManagerStrategyPurchase;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.regular.UnlockConditionManagerStrategyDefault;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;
import com.cylelix.lom.wsTom.OkHttpProvider;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.RetrofitProviderGson;

import io.realm.Realm;

import java.io.File;

import rx_activity_result2.RxActivityResult;

public class LOMCoreApplication extends Application implements ApplicationStateTracker.Listener
{
    /**
     * Set in the constructor, so get() returns this object as soon as the framework builds it,
     * before onCreate has run; it is typed as Application, so callers cast to reach the methods of
     * this class.
     */
    private static Application instance;

    public static Runnable launchRunnable;

    /**
     * Created in onCreate, so getApplicationStateTracker() returns null before then.
     */
    private ApplicationStateTracker applicationStateTracker;

    public LOMCoreApplication()
    {
        // The constructor runs before the framework attaches the base context, so code reading
        // get() this early must not use Context methods on it yet.
        LOMCoreApplication.instance = this;
    }

    public static Application get()
    {
        return LOMCoreApplication.instance;
    }

    @Override
    public void onCreate()
    {
        // Runs first so the security provider is updated before any network client is built later
        // in this method (ServerConnection, Firebase, the Fresco OkHttp client).
        installMissingTLSSupport();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Passes this object as the listener, which receives the foreground, background, start and
        // finish callbacks below.
        applicationStateTracker = new ApplicationStateTracker(this);

        RxActivityResult.register(this);

        // Temporary and debug folders are wiped on every process start, so nothing written there
        // survives a restart.
        cleanupTemporaryFiles();
        DebugUtils.INSTANCE.clearDebugFolder(this);

        // Preferences
        PreferencesUtils.initialize(getApplicationContext());
        LoginManager.sharedInstance().initialize();

        // This sets up the manager only; the realms themselves are opened further down, after
        // Realm.init.
        RealmManager.initialize(this);

        // FileUtils
        FileUtils.sharedInstance().initialize(this);

        // ServerConnection
        ServerConnection.initialize(this);

        // LogUtils
        LogUtils.configure(getString(R.string.app_name_override), false);

        // Initialize card fragments
        CardFragmentFactory.initialize(this);

        // Handlers are registered before any realm is opened or screen can run, so lookups by code
        // or type find them from the first use.
        registerUnlockConditionStrategies();
        registerBlockActions();
        registerBrowserActions();
        registerInAppPurchaseStrategies();

        // The Realm library must be initialized before any realm instance is obtained, so this
        // call has to stay ahead of openRealms on the next line.
        Realm.init(this);
        RealmManager.sharedInstance().openRealms();
        StyleManager.initialize(this);
        TypefacesManager.initialize(this);

        // In a POPULATE build the method exits here, calling super.onCreate itself, so none of the
        // setup below runs in that build.
        if (BuildType.currentBuildType() == BuildType.POPULATE)
        {
            generateDatabase();
            super.onCreate();
            return;
        }

        // Registers base colors for color utils library
        ColorUtils.registerColor("clear", 0);
        ColorUtils.registerColors(StyleManager.sharedInstance().getColorVariables());

        // Firebase is initialized explicitly before configureAnalytics, whose strategy list
        // includes the Firebase and Crashlytics ones.
        FirebaseApp.initializeApp(this);

        // With no stored zone, as on a first launch, the configuration-dependant classes are not
        // reloaded here.
        if (InstancesManager.sharedInstance().zoneAlreadySet())
        {
            InstancesManager.sharedInstance().reloadConfigurationDependantClasses();
        }
        configureAnalytics(this);

        NearablesManager.initialize(this);

        SoundEffectManager.sharedInstance().initialize();

        // The version check runs before the platform migration; for single-training setups it can
        // rewrite the assets JSON.
        checkForApplicationUpgrade();
        PlatformMigrationManager.sharedInstance().executeMigrationIfNeeded();

        // Billing set up here is released again in onTerminate.
        InAppBillingManager.initialize(this);

        configureFresco(this);

        configurePushwoosh();

        // super.onCreate is called last on this path, after all setup, just as on the POPULATE
        // path above.
        super.onCreate();
    }

    @Override
    public void onLowMemory()
    {
        // Frees sound effects and cached drawables when the system reports low memory.
        SoundEffectManager.sharedInstance().release();
        DrawableUtils.clearDrawableCache();

        super.onLowMemory();
    }

    @Override
    public void onTerminate()
    {
        // Android does not call onTerminate on production devices, so these releases cannot be
        // relied on to run at process end.
        InAppBillingManager.sharedInstance().release();
        SoundEffectManager.sharedInstance().release();

        RealmManager.sharedInstance().closeRealms();

        super.onTerminate();
    }

    public ApplicationStateTracker getApplicationStateTracker()
    {
        return applicationStateTracker;
    }

    /**
     * Rebuilds what depends on the active configuration: analytics strategies, the shared session
     * data, and the server used by both Retrofit providers.
     */
    public void updateApplicationConfigurationDependantClasses()
    {
        this.configureAnalytics(this);
        SessionDataManager.resetSharedInstance();
        RetrofitProvider.INSTANCE.updateRetrofitServer();
        RetrofitProviderGson.INSTANCE.updateRetrofitServer();
    }

    /**
     * If Play services can be repaired, the user is notified; if they are not available, the error
     * is ignored and the app goes on with the platform's existing provider.
     */
    private void installMissingTLSSupport()
    {
        try
        {
            // Updates the security provider through Google Play services
            ProviderInstaller.installIfNeeded(this);
        }
        catch (GooglePlayServicesRepairableException e)
        {
            // Posts a system notification that lets the user resolve the Play services problem
            // identified by the status code.
            GoogleApiAvailability.getInstance().showErrorNotification(this, e.getConnectionStatusCode());
        }
        catch (GooglePlayServicesNotAvailableException e)
        {

        }
    }

    /**
     * Realms are deleted first and only the default realm is reopened, so generation starts from
     * empty storage; a failed generation is only logged, and startup continues either way.
     */
    private void generateDatabase()
    {
        // For clean population, realms should always be deleted and recreated
        RealmManager.sharedInstance().deleteRealms();
        RealmManager.sharedInstance().openDefaultRealm();

        if (DatabaseGeneration.generateDatabase(this))
        {
            LogUtils.d(getClass().getSimpleName(), "Database generation was successful \\o/");
        }
        else
        {
            LogUtils.e(getClass().getSimpleName(), "Errors occurred during database generation");
        }
    }

    public void configureFresco(Context context)
    {

        // Fresco fetches images through an OkHttp client built from the shared provider's builder
        // and adjusted for Fresco, rather than through its default network stack.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(context, OkHttpProvider.INSTANCE.configureForFresco(OkHttpProvider.INSTANCE.safeOkHttpClientBuilder())).build();
        Fresco.initialize(context, config);

        // Keeps Fresco's own log output to errors only.
        FLog.setMinimumLoggingLevel(FLog.ERROR);
    }

    public void configureAnalytics(Context context)
    {
        ActivitiesTracker.INSTANCE.initializeTracker(context);

        // Six strategies are registered first and then initialized together, so each one receives
        // the context in initializeStrategies.
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyCrashlytics());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyTune());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyFacebook());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyGoogleAnalytics());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyFirebase());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyAppsFlyer());

        EventsTrackingManager.sharedInstance().initializeStrategies(context);
        // Runs after the strategies are initialized, so the installation UUID reaches every
        // registered strategy.
        EventsTrackingManager.sharedInstance().updateInstallationUUID();
    }

    private void registerBlockActions()
    {
        // Each block action is keyed by its own actionCode(), so adding an action only needs one
        // new instance registered the same way.
        BlocksActionsManager.Action action = new OpenURLBlockAction();
        BlocksActionsManager.sharedInstance().registerAction(action.actionCode(), action);

        action = new OpenDocumentBlockAction();
        BlocksActionsManager.sharedInstance().registerAction(action.actionCode(), action);
    }

    private void registerBrowserActions()
    {
        // Twelve browser actions are registered; only the two URL-opening ones get this
        // Application as a context.
        BrowserActionsManager.sharedInstance().registerAction(new OpenURLBrowserAction(this));
        BrowserActionsManager.sharedInstance().registerAction(new OpenURLDeeplinkBrowserAction(this));
        BrowserActionsManager.sharedInstance().registerAction(new SendMailBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new AutoLoginBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new RefreshProfileBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new CloseBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new SamlLogoutBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new ShowTosBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new TosAcceptedBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new TosDeclinedBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new EmailConfirmationBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new PluginScreeenTakePictureBrowserAction());
    }

    private void registerInAppPurchaseStrategies()
    {
        // Both store strategies are registered; this class does not choose between them.
        StoreManager.sharedInstance().registerStoreStrategy(new StoreManagerStrategyDefault());
        StoreManager.sharedInstance().registerStoreStrategy(new StoreManagerStrategyFLF());
    }

    private void registerUnlockConditionStrategies()
    {
        // Seven unlock-condition strategies are registered, one per kind of condition.
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyDefault());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyDate());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyNearable());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyPin());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyPurchase());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyLiveSession());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyDemo());
    }

    private void cleanupTemporaryFiles()
    {
        // getExternalFilesDir returns null when external storage is unavailable, so the null check
        // prevents a crash on such devices.
        File tempFolder = getExternalFilesDir("tempFolder");
        if (tempFolder != null && tempFolder.exists())
        {
            FileUtils.deleteFile(tempFolder);
        }
    }

    private void configurePushwoosh()
    {
        // An empty pushwoosh_app_id string resource turns push registration off entirely.
        if (!TextUtils.isEmpty(getString(R.string.pushwoosh_app_id)))
        {
            // Registration is asynchronous; the callback only logs the outcome and does not retry
            // after a failure.
            Pushwoosh.getInstance().registerForPushNotifications(result -> {
                if (result.isSuccess()) {
                    LogUtils.d("Pushwoosh", "Application registered for push notifications: " + result.getData());
                } else {
                    PushwooshException exception = result.getException();
                    LogUtils.e("Pushwoosh", "Error while registering to push: " + exception.getMessage());
                    exception.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onApplicationGoesToForeground()
    {
        // This is the only state transition that reaches analytics; the other three callbacks
        // below do nothing.
        EventsTrackingManager.sharedInstance().trackEvent("ApplicationGoesToForeground", "Application");
    }

    @Override
    public void onApplicationGoesToBackground()
    {

    }

    @Override
    public void onApplicationStarted()
    {

    }

    @Override
    public void onApplicationFinished()
    {

    }

    private void checkForApplicationUpgrade()
    {
        // The stored value defaults to 0, so on a fresh install 0 != 13 and
        // onApplicationUpgrade(0, 13) runs once; on the next start 13 == 13 and it is skipped; any
        // stored value other than 13, lower or higher, triggers it.
        final int buildVersion = 13;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final int currentVersion = preferences.getInt("APPVERSION", 0);
        if(buildVersion != currentVersion) {
            onApplicationUpgrade(currentVersion, buildVersion);
        }
        // Written after the check whatever the outcome, so the upgrade hook runs only once for
        // each change of buildVersion.
        preferences.edit().putInt("APPVERSION", buildVersion).apply();
    }

    private void onApplicationUpgrade(int oldVersion, int newVersion)
    {
        // onCreate already returns before the upgrade check in POPULATE builds, so this guard
        // matters only for other callers.
        if (BuildType.currentBuildType() == BuildType.POPULATE)
        {
            return;
        }
        migrateAssetsDataFiles();
    }

    private void migrateAssetsDataFiles()
    {
        // Only single-training configurations migrate; with multi-trainings enabled nothing
        // happens here.
        if (!ConfigurationManager.get().getMultiTrainings()) // single training
        {
            // Migrates the assets of the training returned by Training.currentTraining().
            final AssetsManager assetsManager = AssetsManager.Companion.forTraining(Training.currentTraining());
            assetsManager.migrateAssetsJsonOnApplicationUpdate(this);
        }
    }

}
