/*
 * Runs the beacon-ranging step of a dialog: it ranges for nearables and unlocks an UnlockCondition
 * once one of the condition's listed identifiers comes NEAR or IMMEDIATE. Attaching to a window
 * asks for coarse location where needed, starts ranging with this view as listener, sets three
 * circles pulsing out of phase and arms a 6-second timeout. Ranging callbacks update the shared
 * currentProximity, which sets the pulse speed. Once it is close, each circle drops out after its
 * next outward pulse, and the last one to drop out triggers the unlock.
 * configureWithUnlockCondition must run before ranging results arrive, and configureStyle before
 * the unlock.
 */
package com.cylelix.lom.dialogs.nearable;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Nearable;
import com.estimote.sdk.SystemRequirementsChecker;
import com.estimote.sdk.Utils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cylelix.framework.platform.PlatformUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.dialogs.AbstractDialogFragment;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.nearables.NearablesManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NearableRangingView extends LinearLayout implements BeaconManager.NearableListener, DialogView {
    /**
     * Marker event with no data, posted on the default EventBus when the timeout fires or location
     * permission is denied.
     */
    public static class NearableNotFoundEvent {
    }

    private static final String TAG = NearableRangingView.class.getSimpleName();
    /**
     * Milliseconds after ranging starts before nearableNotFound runs. It is cancelled when a
     * listed nearable reaches NEAR or IMMEDIATE, or when the cancel button is pressed.
     */
    private static final long DELAY_BEFORE_PINCODE = 6000;
    /**
     * Key in the condition's data map whose value lists the nearable identifiers that count for
     * this condition.
     */
    private static final String IDENTIFIERS_KEY = "identifiers";

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.description) TextView descriptionTextView;
    @BindView(R.id.circle1) View circle1;
    @BindView(R.id.circle2) View circle2;
    @BindView(R.id.circle3) View circle3;
    @BindView(R.id.button) Button button;
    @BindView(R.id.circles_layout) FrameLayout circlesLayout;
    @BindView(R.id.ok_image) ImageView okImage;

    private UnlockCondition unlockCondition;
    /**
     * Kept from configureStyle so performUnlock can show its texts in the same language.
     */
    private String languageCode;
    /**
     * Latest proximity of a listed nearable. Once it is NEAR or IMMEDIATE, ranging callbacks stop
     * changing it.
     */
    private Utils.Proximity currentProximity;
    /**
     * Length in milliseconds of one pulse phase. Each phase reads it when it begins, so a change
     * applies from the next phase on.
     */
    private long animationDuration;
    /**
     * Circles still pulsing. A circle is removed when its outward pulse ends while proximity is
     * close, and the list becoming empty triggers the unlock.
     */
    private List<View> animatedViews;
    private List<String> nearablesUUIDS;
    /**
     * Timeout action posted by executeStartRanging. It stops ranging and reports that no listed
     * nearable came close.
     */
    Runnable nearableNotFound = () -> {
        NearablesManager.sharedInstance().stopRanging();
        EventBus.getDefault().post(new NearableNotFoundEvent());
    };

    public NearableRangingView(final Context context) {
        super(context);
        init(context);
    }

    public NearableRangingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NearableRangingView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // region Init
    private void init(final Context context) {
        // Inflates into this layout before binding, because ButterKnife looks the views up among
        // this view's children.
        inflate(context, R.layout.view_nearable_dialog_ranging, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ranging starts on each attach, and executeStartRanging resets the circle list and
        // proximity each time.
        startRanging();
        // The callback body is empty, so this view takes no action of its own on missing
        // requirements.
        SystemRequirementsChecker.check(getContext(), new SystemRequirementsChecker.Callback() {
            @Override
            public void onRequirementsMissing(EnumSet<SystemRequirementsChecker.Requirement> requirements) {

            }
        });
    }

    @Override
    public void notifyIsShown() {
    }
    // endregion

    // region Style
    public void configureStyle(final String languageCode) {
        this.languageCode = languageCode;

        // The check mark stays hidden until performUnlock shows it in place of the circles.
        okImage.setVisibility(GONE);

        final StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");

        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("NearableUnlockViewController.approachDeviceNearBeacon.title", languageCode)));
        descriptionTextView.setText(LocalizationManager.localizedString("NearableUnlockViewController.approachDeviceNearBeacon.caption", languageCode));

        // The same button is Cancel while ranging and OK after unlock. In both cases it posts a
        // dismiss through onCancelButtonClick.
        styleManager.configureButton(button, StringUtils.toUpperCase(LocalizationManager.localizedString("globals.cancel", languageCode)), "popup.button", true);

        // set up style
        final int fillColor = styleManager.colorForKey("nearablePopup.diskView.fillColor");
        final int strokeColor = styleManager.colorForKey("nearablePopup.diskView.strokeColor");

        circle1.setBackground(DrawableUtils.getRoundDrawable(fillColor, strokeColor, 1));
        circle2.setBackground(DrawableUtils.getRoundDrawable(fillColor, strokeColor, 1));
        circle3.setBackground(DrawableUtils.getRoundDrawable(fillColor, strokeColor, 1));

        // Builds the check mark now, so performUnlock only has to toggle visibility.
        createOKImage();
    }

    private void createOKImage() {
        okImage.setImageDrawable(AssetsManager.Companion.sharedInstance().imageForFile("ui/picto/picto_beacons_ok.png"));

        // The check mark uses its own colours and a 3 dp stroke converted to pixels, unlike the
        // circles' stroke argument of 1.
        final Drawable drawable = DrawableUtils.getRoundDrawable(StyleManager.sharedInstance().colorForKey("nearablePopup.checkBox.fillColor"),
                StyleManager.sharedInstance().colorForKey("nearablePopup.checkBox.strokeColor"),
                com.cylelix.lom.utils.Utils.INSTANCE.dpToPixel(getContext(), 3));
        okImage.setBackground(drawable);
    }
    // endregion

    // region animations
    private void pulseStartView(final View pulseView) {
        // Phase one snaps the circle to scale 0 and alpha 0, then grows it to half size and half
        // opacity. A view that has no parent any more ends the chain here, and the same holds in
        // each phase.
        if (getParent() == null) {
            return;
        }

        pulseView.setVisibility(VISIBLE);
        pulseView.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        pulseView.bringToFront();
        pulseView.animate()
                .alpha(0.5f).scaleX(0.5f).scaleY(0.5f)
                .setInterpolator(new LinearInterpolator())
                .setDuration(animationDuration)
                .withEndAction(() -> pulseInView(pulseView));
    }

    private void pulseInView(final View pulseView) {
        // Phase two grows the circle from half size and half opacity to full size and full
        // opacity.
        if (getParent() == null) {
            return;
        }
        pulseView.animate().scaleX(0.5f).scaleY(0.5f).alpha(0.5f).setDuration(0).start();
        pulseView.animate()
                .alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                .setInterpolator(new LinearInterpolator())
                .setDuration(animationDuration)
                .withEndAction(() -> pulseOutView(pulseView));
    }

    private void pulseOutView(final View pulseView) {
        // Phase three grows the circle from full size to 1.5 times while it fades to transparent.
        if (getParent() == null) {
            return;
        }
        pulseView.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(0).start();
        pulseView.animate()
                .alpha(0.0f).scaleX(1.5f).scaleY(1.5f)
                .setInterpolator(new LinearInterpolator())
                .setDuration(animationDuration)
                .withEndAction(() -> {
                    // Proximity is checked only here, so a circle leaves only once it has fully
                    // faded. For example, if NEAR arrives while circle1 is in phase two, that
                    // phase ends at its old pace, then phase three runs for 300 ms and circle1 is
                    // removed. The other two circles leave as their own outward pulses end.
                    if (currentProximity == Utils.Proximity.IMMEDIATE || currentProximity == Utils.Proximity.NEAR) {
                        animatedViews.remove(pulseView);
                        if (animatedViews.isEmpty()) {
                            performUnlock();
                        }
                    } else {
                        // Still FAR or UNKNOWN, so the circle restarts the cycle at the current
                        // animationDuration.
                        pulseStartView(pulseView);
                    }
	            });
    }

    private void performUnlock() {
        // forceUnlock runs between begin and commit on the default Realm, so its changes are
        // written in one transaction.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        unlockCondition.forceUnlock();
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        button.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("globals.ok", languageCode)));
        titleTextView.setText(LocalizationManager.localizedString("NearableUnlockViewController.coachingUnlocked.title", languageCode));
        descriptionTextView.setText(LocalizationManager.localizedString("NearableUnlockViewController.coachingUnlocked.caption", languageCode));

        // Swaps the circles for the check mark. The button keeps its dismiss action, now labelled
        // OK.
        circlesLayout.setVisibility(GONE);
        okImage.setVisibility(VISIBLE);
    }

    private void refreshAnimationDuration() {
        // Sets the phase length to 300 ms for NEAR or IMMEDIATE, 500 ms for FAR, and 1000 ms for
        // UNKNOWN or anything else. A full three-phase cycle therefore shrinks from 3 s to 0.9 s
        // as the device gets closer.
        switch (currentProximity) {
            case UNKNOWN:
                animationDuration = 1000;
                break;
            case IMMEDIATE:
                animationDuration = 300;
                break;
            case NEAR:
                animationDuration = 300;
                break;
            case FAR:
                animationDuration = 500;
                break;
            default:
                animationDuration = 1000;
                break;
        }

    }
    // endregion

    // region UnlockCondition ranging
    public void configureWithUnlockCondition(final UnlockCondition condition) {
        this.unlockCondition = condition;
        currentProximity = Utils.Proximity.UNKNOWN;
        // Reads the identifier list stored under IDENTIFIERS_KEY in the condition's data. If the
        // map has no such key, the list is null.
        nearablesUUIDS = ((Map<String, List<String>>) condition.getData()).get(IDENTIFIERS_KEY);
    }

    public void startRanging() {
        // From API 23 on, location permission is granted at run time, so it is requested through
        // Dexter first. The view's context must be an Activity for the cast.
        if (PlatformUtils.getAndroidVersion() >= 23) {
            Dexter.withActivity((Activity) getContext())
                    .withPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(final PermissionGrantedResponse response) {
                            executeStartRanging();
                        }

                        @Override
                        public void onPermissionDenied(final PermissionDeniedResponse response) {
                            // A refusal is reported with the same not-found event as a timeout.
                            EventBus.getDefault().post(new NearableNotFoundEvent());
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(final PermissionRequest permission, final PermissionToken token) {
                            // Goes straight on to the system permission prompt without a separate
                            // rationale.
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else {
            executeStartRanging();
        }
    }
    // endregion

    // region Ranging
    private void executeStartRanging() {
        // Puts the view back into its ranging state, even if an earlier unlock had shown the check
        // mark.
        circlesLayout.setVisibility(VISIBLE);
        okImage.setVisibility(GONE);

        // A fresh list of all three circles, so each run needs three outward pulses at close range
        // before it unlocks.
        animatedViews = new ArrayList<>();
        animatedViews.add(circle1);
        animatedViews.add(circle2);
        animatedViews.add(circle3);

        currentProximity = Utils.Proximity.UNKNOWN;
        NearablesManager.sharedInstance().stopRanging();
        NearablesManager.sharedInstance().startRanging(this);
        refreshAnimationDuration();
        // Each circle enters the cycle at a different phase, so the three pulses stay one phase
        // length apart.
        pulseStartView(circle1);
        pulseInView(circle2);
        pulseOutView(circle3);

        // If no listed nearable gets close within 6000 ms, nearableNotFound stops ranging and
        // posts NearableNotFoundEvent.
        postDelayed(nearableNotFound, DELAY_BEFORE_PINCODE);
    }

    @OnClick(R.id.button)
    public void onCancelButtonClick() {
        // Cancels the pending timeout so that no not-found event follows the dismissal.
        removeCallbacks(nearableNotFound);
        EventBus.getDefault().post(new AbstractDialogFragment.DismissEvent());
    }

    // region Beacon Listener
    @Override
    public void onNearablesDiscovered(final List<Nearable> nearables) {
        if (!nearables.isEmpty()) {
            for (final Nearable nearable : nearables) {
                if (!nearablesUUIDS.contains(nearable.identifier)) {
                    continue;
                }

                // Once the condition is triggered or proximity is already close, results are
                // ignored and the circles keep winding down toward the unlock.
                if (unlockCondition.isTriggered() || currentProximity == Utils.Proximity.IMMEDIATE || currentProximity == Utils.Proximity.NEAR) {
                    // stay immediate
                    break;
                }

                // While none is close, each listed nearable overwrites currentProximity in list
                // order. For example, results [A FAR, B UNKNOWN] leave UNKNOWN, which gives 1000
                // ms phases.
                final Utils.Proximity proximity = Utils.computeProximity(nearable);
                if (currentProximity != proximity) {
                    currentProximity = proximity;
                    refreshAnimationDuration();
                }

                switch (proximity) {
                    case UNKNOWN:
                        LogUtils.d(TAG, nearable.identifier + ": unknown");
                        break;
                    case IMMEDIATE:
                    case NEAR:
                        LogUtils.d(TAG, nearable.identifier + ": immediate");
                        // Close enough: ranging and the timeout stop here, and the unlock follows
                        // from the animation.
                        NearablesManager.sharedInstance().stopRanging();
                        removeCallbacks(nearableNotFound);
                        return;
                    case FAR:
                        LogUtils.d(TAG, nearable.identifier + ": far");
                        break;
                }
            }
        }
    }
    // endregion
    // endregion

    // region DialogView
    @Override
    public Drawable getIconDrawable() {
        // The icon is given only as the Lottie resource below; the other icon getters return null
        // or -1.
        return null;
    }

    @Override
    public int getIconVectorResourceID() {
        return -1;
    }

    @Override
    public boolean isLottie() {
        return true;
    }

    @Override
    public int getIconLottieResourceID() {
        return R.raw.animation_beacon;
    }

    @Override
    public String getIconStaticPath() {
        return null;
    }
    // endregion
}
