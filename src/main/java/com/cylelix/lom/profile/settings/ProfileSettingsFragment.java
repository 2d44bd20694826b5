/*
 * Builds the profile settings screen as one vertical list, appending each row to rootLayout in a
 * fixed order every time the view is created. The order is a section header, the language and
 * reminder rows, then rows gated by a localized file, configuration flags or guest status, then
 * legal buttons, the version text and logout. Rows that take a listener get this fragment, so
 * their clicks come back to the callback methods near the end. Separator handling depends on call
 * order, because disableInnerSeparator acts on whichever child was added last. Purchase restore
 * results arrive later through EventBus while the fragment is started, and are shown as alerts.
 */
package com.cylelix.lom.profile.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.types.DashboardType;
import com.cylelix.lom.introduction.IntroductionActivity;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.tos.ToSManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileSettingsFragment extends AbstractFragment
        implements IntroductionSettingsView.Listener, PurchasesSettingsView.Listener, LogoutSettingsView.Listener {

    /**
     * Bound by ButterKnife from the layout returned by getLayoutResource; every row and separator
     * built below is appended here.
     */
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;

    /**
     * Languages, reminders and version are always created; introduction, analytics, purchases and
     * logout stay null when their condition does not hold.
     */
    private RemindersSettingsView reminders;
    private IntroductionSettingsView introduction;
    private PurchasesSettingsView purchases;
    private VersionSettingsView version;
    private LogoutSettingsView logout;
    private ApplicationLanguageSettingsView languages;
    private AnalyticsSettingsView analytics;

    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clearing first means a rebuilt view starts empty, so each row appears only once and in
        // the order below.
        rootLayout.removeAllViews();
        addSectionHeader("SettingsViewController.title");
        languages = new ApplicationLanguageSettingsView(getContext());
        languages.configure();
        rootLayout.addView(languages);

        reminders = new RemindersSettingsView(getContext());
        reminders.configure();
        rootLayout.addView(reminders);

        // The introduction row is added only when the introduction configuration file, with its
        // path passed through LocalizationManager.localizedFilePath, exists in the assets.
        if (AssetsManager.Companion.sharedInstance().fileExists(
                LocalizationManager.localizedFilePath("data/$(LANGUAGE)/introduction_configuration.json"))) {
            introduction = new IntroductionSettingsView(getContext());
            introduction.configure();
            introduction.setListener(this);
            rootLayout.addView(introduction);
        }

        // The analytics opt-out and restore-purchases rows are each gated by their own
        // configuration flag.
        if (ConfigurationManager.get().getAnalyticsOptOutEnabled()) {
            analytics = new AnalyticsSettingsView(getContext());
            analytics.configure();
            rootLayout.addView(analytics);
        }

        if (ConfigurationManager.get().getInAppPurchaseEnabled()) {
            purchases = new PurchasesSettingsView(getContext());
            purchases.configure();
            purchases.setListener(this);
            rootLayout.addView(purchases);
        }

        // The legal and dashboard buttons sit after the feature rows and before the version text.
        configureDashboardItems();

        // Turns off the bottom separator of the last row so that no divider is drawn right above
        // the version text.
        disableInnerSeparator();
        version = new VersionSettingsView(getContext());
        version.configure();
        rootLayout.addView(version);

        // The big separator also clears the version row's own bottom separator before drawing its
        // line. Guests still get the line but no logout row under it.
        addBigSeparator();
        if (!Learner.currentLearner().learnerLoggedAsGuest()) {
            logout = new LogoutSettingsView(getContext());
            logout.configure();
            logout.setListener(this);
            rootLayout.addView(logout);
        }
    }

    /**
     * Builds the legal section from the dashboard list in the configuration. A null list counts as
     * empty, and entries are copied into a local list so that prepending the terms-of-service
     * entry never changes the configuration's own list. Only String entries produce buttons; other
     * entry types are skipped. The separator and header are added lazily on the first String
     * entry, so a list with no strings adds nothing. Example: one String that fromString maps to
     * HELP plus one Integer, with ToS off and a help URL set, gives a separator, a header and one
     * help button.
     */
    private void configureDashboardItems() {
        List<Object> items = new ArrayList<>();
        List<Object> configurationDashboard = ConfigurationManager.get().getDashboard();
        if (configurationDashboard != null) {
            items.addAll(configurationDashboard);
        }
        // Inserted at index 0 so that, when enabled, the terms-of-service button comes first in
        // the section.
        if (ToSManager.tosEnabled()) {
            items.add(0, DashboardType.TOS.getValue());
        }

        // Becomes false once the separator and header have been added, so they appear at most
        // once.
        boolean first = true;
        for (final Object item : items) {
            if (item instanceof String) {
                if (first) {
                    addBigSeparator();
                    addSectionHeader("OptionsListViewController.sectionHeader.legalInstructions");
                    first = false;
                }

                final DashboardType type = DashboardType.fromString(ValuesUtils.stringFromObject(item));

                // No help button is added at all when the help URL is empty or null.
                if (type == DashboardType.HELP) {
                    final String helpUrl = AppConfig.sharedInstance().helpUrl();
                    if (!TextUtils.isEmpty(helpUrl)) {
                        this.addButton(type.getLocalizableKey(), (final View view) -> {
                            // Placeholders in the help URL are resolved with URL encoding at click
                            // time, not when the button is built.
                            final String resolvedUrl = StringUtils.INSTANCE.resolvedStringPlaceholders(helpUrl, StringUtils.EscapingMethod.URLEncode, false);
                            NavigationUtils.INSTANCE.showUrlInAppBrowser(view.getContext(), resolvedUrl, null, true, true);
                        });
                    }
                } else if (type == DashboardType.TOS) {
                    this.addButton(type.getLocalizableKey(), (final View view) -> ToSManager.showNativeTos(view.getContext(), false));
                } else {
                    // Any other type is passed to NavigationUtils.showDashboardItem through the
                    // type captured by the lambda.
                    this.addButton(type.getLocalizableKey(), (final View view) -> NavigationUtils.INSTANCE.showDashboardItem(type));
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false, so the view gets layout params from rootLayout but is
     * added explicitly afterwards. The text is the localized key, upper-cased and styled with the
     * settings header style.
     */
    private void addSectionHeader(String localizableKey) {
        TextView header = (TextView) LayoutInflater.from(this.getContext()).inflate(
                R.layout.item_simple_header,
                this.rootLayout,
                false);
        header.setText(StringUtils.INSTANCE.toUpperCase(LocalizationManager.localizedString(localizableKey)));
        StyleManager.sharedInstance().configureTextView(header, "settings.header.text");
        rootLayout.addView(header);
    }

    /**
     * The title key is localized by SettingsView.setTitleKey, and the given handler runs on tap.
     */
    private void addButton(final String titleKey, final View.OnClickListener onClickListener) {
        SettingsView view = new SettingsView(this.getContext());
        view.setTitleKey(titleKey);
        view.setOnClickListener(onClickListener);
        this.rootLayout.addView(view);
    }

    /**
     * Draws a 1dp full-width line in the settings separator colour, first switching off the
     * previous row's own bottom separator so the two lines do not stack.
     */
    private void addBigSeparator() {
        this.disableInnerSeparator();
        View separator = new View(this.getContext());
        separator.setBackgroundColor(StyleManager.sharedInstance().colorForKey("settings.separator"));
        separator.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.INSTANCE.dpToPixel(this.getContext(), 1)));
        this.rootLayout.addView(separator);
    }

    /**
     * getChildAt returns null on an empty layout, which fails the instanceof check. Only
     * AbstractSettingsView rows have a separator to turn off; headers and plain views are left as
     * they are.
     */
    private void disableInnerSeparator() {
        View lastChild = this.rootLayout.getChildAt(this.rootLayout.getChildCount() - 1);
        if (lastChild instanceof AbstractSettingsView) {
            ((AbstractSettingsView) lastChild).setDrawBottomSeparator(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered only between onStart and onStop, so restore results posted while the fragment
        // is stopped are not shown here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring the registration after super.onStart.
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    protected void configureStyle() {
        int backgroundColor = StyleManager.sharedInstance().colorForKey("settings.background");
        rootLayout.setBackgroundColor(backgroundColor);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_training_detail_settings;
    }

    @Override
    public void onIntroductionClick() {
        EventsTrackingManager.sharedInstance().trackEvent("SettingsIntroductionDisplayed", "Action");
        startActivity(IntroductionActivity.Companion.getIntent(this.getActivity(), null));
    }

    /**
     * The restore is started and tracked at once; its outcome is not known here and arrives later
     * through onEvent.
     */
    @Override
    public void onRestorePurchasesClick() {
        InAppBillingManager.sharedInstance().restorePurchases();
        EventsTrackingManager.sharedInstance().trackEvent("SettingsPurchasesRestored", "Action");
    }

    @Override
    public void onLogoutClick() {
        LoginManager.showLogoutDialog(this.getActivity());
    }

    /**
     * Shows a localized info alert for each of the three restore outcomes; any other purchase
     * state matches no case and is ignored.
     */
    @Subscribe
    public void onEvent(InAppBillingManager.InAppPurchaseEvent event){
        switch (event.state) {
            case PURCHASES_RESTORED_SUCCESSFUL:
                AlertsUtils.alertInfo(LocalizationManager.localizedString("IAPManager.purchasesRestored.message"));
                break;
            case NO_PURCHASES_RESTORED:
                AlertsUtils.alertInfo(LocalizationManager.localizedString("IAPManager.noPurchasesRestored.message"));
                break;
            case PURCHASES_RESTORED_FAILED:
                AlertsUtils.alertInfo(LocalizationManager.localizedString("IAPManager.purchasesRestoredFailed.message"));
                break;
        }
    }
}
