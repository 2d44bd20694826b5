/*
 * A settings row with a switch and an hour spinner that edits the current learner's reminder hour;
 * this code writes either a spinner position from 0 to 23 or -1 for off. configure reads the
 * stored hour to set the switch and the subtitle visibility, fills valueNames with 24 hour labels,
 * and sets up the spinner when reminders are on. A switch toggle or a spinner selection writes the
 * new hour inside a Realm transaction and then sends an analytics event.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DateUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSpinnerView;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class RemindersSettingsView extends AbstractSettingsSpinnerView {

    /**
     * Turning the switch on writes 12; -1 marks reminders as off.
     */
    private static final int DEFAULT_REMINDER_TIME = 12;
    private static final int DISABLED = -1;

    /**
     * The format follows the device's 24-hour setting, for example 13:00 versus 01:00 PM.
     */
    private static final String HOUR_AM_PM_STRING_FORMAT = "hh:mm a";
    private static final String HOUR_STRING_FORMAT = "HH:mm";

    @BindView(R.id.switchButton)
    SwitchCompat switchButton;
    @BindView(R.id.subtitle)
    TextView subtitleTextView;
    @BindView(R.id.subtitleLayout)
    LinearLayout subtitleLayout;

    public RemindersSettingsView(Context context) {
        super(context);
    }

    public RemindersSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemindersSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("ConstantConditions")
    public void configure() {
        // Clearing the inherited lists keeps a repeated configure call from appending a second set
        // of 24 labels.
        valueCodes.clear();
        valueNames.clear();
        actionButton.setVisibility(GONE);

        final int registeredPushHour = Learner.currentLearner().getPushHour();
        // Any stored hour other than -1 counts as enabled and shows the hour subtitle.
        boolean initialSwitchState = registeredPushHour != DISABLED;
        switchButton.setChecked(initialSwitchState);
        subtitleLayout.setVisibility(initialSwitchState ? VISIBLE : GONE);

        // Setting the onCheckedChangedListener here instead of XML to avoid onCheckedChanged beeing fired while building the state
        switchButton.post(new Runnable() {
            @Override
            public void run() {
                switchButton.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        subtitleLayout.setVisibility(isChecked ? VISIBLE : GONE);
                        // Changes to the learner are wrapped in begin and commit on the default
                        // realm, as Realm requires writes to run inside a transaction.
                        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
                        Learner.currentLearner().setPushHour(isChecked ? DEFAULT_REMINDER_TIME : DISABLED);
                        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

                        // Re-reads the stored hour. Turning on gives 12, so the spinner is set to
                        // position 12. Turning off gives -1, the event carries no extra data, and
                        // the spinner is left unchanged.
                        int pushHour = Learner.currentLearner().getPushHour();

                        Map<String, String> extraData = CollectionUtils.orderedMapFromPairs(
                                "push_hour", String.valueOf(pushHour));
                        EventsTrackingManager.sharedInstance()
                                .trackEvent(isChecked ? "SettingsNotificationsEnabled" : "SettingsNotificationsDisabled",
                                        "Action", isChecked ? extraData : null, false);

                        if (pushHour != DISABLED) {
                            configureSpinner(true, pushHour, selectionListener);
                        }
                    }
                });
            }
        });

        String hourFormat = DateFormat.is24HourFormat(getContext()) ? HOUR_STRING_FORMAT : HOUR_AM_PM_STRING_FORMAT;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(hourFormat, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Builds 24 labels one hour apart. The selection listener stores the spinner position
        // itself as the hour, so label n has to stand for hour n.
        calendar.setTime(DateUtils.getOnlyDate(new Date()));
        for (int hour = 0; hour < 24; hour++){
            valueNames.add(simpleDateFormat.format(calendar.getTime()));
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }

        // The initial spinner is set up only when reminders are on, using the stored hour as the
        // position.
        if (registeredPushHour != DISABLED) {
            configureSpinner(true, registeredPushHour, selectionListener);
        }

        this.setIcon("ui/profile/notifications.png");
        this.setTitle(LocalizationManager.localizedString("SettingsViewController.push.caption"));
        subtitleTextView.setText(LocalizationManager.localizedString("UserAccountViewController.reminderTime.caption"));
        this.setButton(StringUtils.INSTANCE.toUpperCase(LocalizationManager.localizedString("globals.disabled")));
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        // Tints the switch with separate colours for the default and selected states; the subtitle
        // reuses the item title style, with line spacing reset to a multiplier of 1.
        DrawableUtils.tintSwitchCompat(switchButton, styleManager.colorForKey("settings.items.switch.default"), styleManager.colorForKey("settings.items.switch.selected"));
        styleManager.configureTextView(subtitleTextView, "settings.items.title.text");
        subtitleTextView.setLineSpacing(0, 1f);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_reminders_settings;
    }

    /**
     * Stores the chosen position as the push hour, so picking position 5 saves 5, then records an
     * enabled event with that hour. As a field, the same instance is used by configure and by the
     * switch callback.
     */
    private final AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            Learner.currentLearner().setPushHour(position);
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

            Map<String, String> extraData = CollectionUtils.orderedMapFromPairs(
                    "push_hour", String.valueOf(position));
            EventsTrackingManager.sharedInstance()
                    .trackEvent("SettingsNotificationsEnabled",
                            "Action", extraData, false);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Nothing to do
        }
    };
}
