/*
 * Hosts the profile screen: it places either a guest profile or the regular profile content in a
 * child container, and it can slide the main layout down to reveal a settings panel with a dimming
 * overlay. The open or closed state lives in isSettingShown. The settings menu item posts a
 * ProfileSettingsEvent on the default EventBus, which this fragment receives while started and
 * uses to toggle the panel. Back, a tap on the overlay and the event all call showSettings and
 * then showFadingView, so the overlay follows the panel. After layout the current flag is
 * reapplied without animation.
 */
package com.cylelix.lom.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.events.ProfileSettingsEvent;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileV2Fragment extends AbstractFragment {

    /**
     * Overlay alpha while the panel is open; the end action in showFadingView compares the view's
     * alpha with this exact value to decide whether the overlay takes taps.
     */
    private static final float FADING_OPAQUE_ALPHA = 0.7f;
    private static final float FADING_TRANSPARENT_ALPHA = 0;
    private static final long ANIMATION_DURATION = 300L;

    @BindView(R.id.main_layout) View mainLayout;
    @BindView(R.id.fading_view) View fadingView;

    /**
     * Translation in pixels for the main layout: the opened value is re-read from the settings
     * view's measured height on each showSettings call, and the closed value is set to 0 in
     * onCreate.
     */
    private int settingsPanelOpenedMargin;
    private int settingsPanelClosedMargin;
    private boolean isSettingShown = false;

    public static ProfileV2Fragment newInstance() {
        return new ProfileV2Fragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        settingsPanelClosedMargin = 0;
        // Back first closes an open panel with animation, and only navigates back when the panel
        // is already closed.
        onBackAction = () -> {
            if (isSettingShown) {
                showSettings(false, true);
                showFadingView(false, true);
            } else {
                NavigationUtils.INSTANCE.goBack();
            }
        };

        AbstractFragment profileFragment;

        // Guest learners get the guest profile and all others the regular content; the choice is
        // made on each onCreate.
        if(Learner.currentLearner().learnerLoggedAsGuest()){
            profileFragment = ProfileGuestFragment.Companion.newInstance();
        }else{
            profileFragment = ProfileV2ContentFragment.newInstance();
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.profile_content_layout, profileFragment)
                .commit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A zero-length fade to transparent, so the overlay starts hidden and not clickable; the
        // null check covers the view being unbound before the end action runs.
        fadingView.animate()
                .alpha(FADING_TRANSPARENT_ALPHA)
                .setDuration(0L)
                .withEndAction(() -> {
                    if (fadingView != null) {
                        fadingView.setClickable(false);
                    }
                })
                .start();
        // Reapplies the current panel state without animation through UIUtils.postOnGlobalLayout;
        // showSettings reads the settings view's measured height, which is only meaningful once
        // that view has been measured.
        UIUtils.postOnGlobalLayout(fadingView, new Runnable() {
            @Override
            public void run() {
                showSettings(isSettingShown, false);
                showFadingView(isSettingShown, false);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Register to event bus
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onStart, so a ProfileSettingsEvent posted while the
        // fragment is stopped never reaches toggleSettings.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu_profile, menu);
        DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // The click does not toggle directly: onEvent receives this event and calls
            // toggleSettings. The result of super is returned whatever the item.
            EventBus.getDefault().post(new ProfileSettingsEvent());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the new state, then slides mainLayout by the panel height when opening or by 0 when
     * closing; animated=false snaps with duration 0. With a panel measured at 240 px, opening
     * moves the layout down 240 px over 300 ms. The "TrainingDetailSettings" view is tracked on
     * every open, including the unanimated restore.
     */
    private void showSettings(boolean showSettings, boolean animated) {
        isSettingShown = showSettings;
        // Requires a child fragment in R.id.settings_layout whose view has been created.
        settingsPanelOpenedMargin = getChildFragmentManager().findFragmentById(R.id.settings_layout).getView().getMeasuredHeight();
        mainLayout.animate()
                .translationY(showSettings ? settingsPanelOpenedMargin : settingsPanelClosedMargin)
                .setDuration(animated ? ANIMATION_DURATION : 0L)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withLayer()
                .start();
        if (showSettings) {
            EventsTrackingManager.sharedInstance().trackView("TrainingDetailSettings");
        }
    }

    /**
     * Fades the overlay to 0.7 or 0, and at the end makes it clickable only if it reached 0.7, so
     * an open overlay can be tapped to close while a hidden one takes no taps.
     */
    private void showFadingView(boolean show, boolean animated) {
        fadingView.animate()
                .alpha(show ? FADING_OPAQUE_ALPHA : FADING_TRANSPARENT_ALPHA)
                .setDuration(animated ? ANIMATION_DURATION : 0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (fadingView != null) {
                            fadingView.setClickable(fadingView.getAlpha() == FADING_OPAQUE_ALPHA);
                        }
                    }
                })
                .start();
    }

    private void toggleSettings() {
        // showSettings updates isSettingShown before the next line reads it, so the overlay gets
        // the new state.
        showSettings(!isSettingShown, true);
        showFadingView(isSettingShown, true);
    }

    @OnClick(R.id.fading_view)
    protected void onFadingViewClicked() {
        // A tap only closes the panel; it does nothing when the panel is already closed.
        if (isSettingShown) {
            showSettings(false, true);
            showFadingView(false, true);
        }
    }

    @Override
    protected void configureStyle() {

    }

    @Subscribe
    public void onEvent(ProfileSettingsEvent event) {
        toggleSettings();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_profile_v2;
    }

    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        // The left action-bar button is HOME when the custom home page is enabled, otherwise it is
        // hidden.
        return ConfigurationManager.get().getCustomHomePageEnabled() ? ActionBarController.LeftButtonMode.HOME : ActionBarController.LeftButtonMode.HIDDEN;
    }

    @Override
    public BottomNavigationItemDescription tabItem() {
        return BottomNavigationItemDescription.PROFILE;
    }

    @Override
    public String backStackCode() {
        return "Profile";
    }

    @Override
    public boolean showTabs() {
        return true;
    }
}
