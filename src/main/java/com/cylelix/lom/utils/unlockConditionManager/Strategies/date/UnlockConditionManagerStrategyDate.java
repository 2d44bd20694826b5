/*
 * Unlocks a condition in the background once its stored date is at or before the current time. The
 * date in the condition data may be a Date or ISO-8601 text. Users cannot start an attempt, and
 * the lock message shows the date in the localized short format.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.date;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;
import io.realm.internal.android.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Unlocks once the date in the condition data ("date", ISO-8601) is reached. The user cannot
 * unlock it earlier.
 */
public class UnlockConditionManagerStrategyDate extends UnlockConditionManagerStrategy {

    private static final String DATE_KEY = "date";

    @Override
    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.DATE;
    }

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                                                             UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle savedInstanceState) {
        // Never called: the date cannot be reached by a user action.
        return null;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        return false;
    }

    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm bgRealm) {
        // Once triggered, the condition is left as it is.
        if (unlockCondition.isTriggered()) {
            return;
        }
        Date unlockDate = unlockDate(unlockCondition);
        // A condition without a readable date stays locked.
        if (unlockDate != null && !unlockDate.after(new Date())) {
            // A date equal to the current time counts as reached: with a date of 10:00 checked at
            // 10:00, after() is false and the condition unlocks; checked at 09:59 it stays locked.
            unlockCondition.forceUnlock(bgRealm);
        }
    }

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
        return false;
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition) {
        Date unlockDate = unlockDate(unlockCondition);
        // With no readable date the placeholder is left empty rather than failing; the format
        // pattern itself comes from the localized strings.
        String date = unlockDate == null ? "" : new SimpleDateFormat(LocalizationManager.localizedString("globals.dateFormatShort"), Locale.getDefault()).format(unlockDate);
        Map<String, String> placeholders = Collections.singletonMap("DATE", date);
        // The message key depends on whether the condition unlocks a coaching or a sequence; DATE
        // in that message is replaced by the formatted date.
        return new Exception(LocalizationManager.localizedStringWithPlaceholders(unlockCondition.getUnlockedCoaching() != null ? "UnlockCondition.dateLocked.coaching.message"
                : "UnlockCondition.dateLocked.sequence.message", placeholders));
    }

    @Override
    public boolean canBeReset(UnlockCondition unlockCondition) {
        // Reaching a date does not depend on the learner's progress.
        return false;
    }

    private Date unlockDate(UnlockCondition unlockCondition) {
        // A missing data map gives no date, so the condition stays locked.
        Map<?, ?> data = (Map<?, ?>) unlockCondition.getData();
        Object value = data == null ? null : data.get(DATE_KEY);
        // Data that already holds a Date is used as is; any other value is read as ISO-8601 text
        // through its toString.
        if (value instanceof Date) {
            return (Date) value;
        }
        try {
            // Text that does not parse yields null instead of an exception.
            return value == null ? null : ISO8601Utils.parse(value.toString(), new ParsePosition(0));
        } catch (ParseException e) {
            return null;
        }
    }
}
