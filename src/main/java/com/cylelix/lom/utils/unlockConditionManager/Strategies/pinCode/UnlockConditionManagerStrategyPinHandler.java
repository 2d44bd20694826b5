/*
 * Handles one PIN unlock attempt. executeStrategyOnUserAction reads the expected code and its
 * description from the condition's data and pushes a PinLockFragment configured with this handler.
 * The getters expose that code and description. pinIsValid and pinIsInvalid close the attempt, and
 * each ends with strategyHandlerCompleted. Subclasses such as the nearable handler reuse the same
 * fields and validation.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.pinLock.PinLockFragment;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UnlockConditionManagerStrategyPinHandler extends UnlockConditionManagerStrategyHandler {

    // region Attributes
    protected String pinCode;
    protected String pinCodeDescription;

    /**
     * These are keys into the condition's data map. For data with "code" set to "1234", pinCode is
     * taken from that entry and later compared with equals, so matching is exact and
     * case-sensitive.
     */
    protected static final String PINCODE_KEY = "code";
    protected static final String DESCRIPTION_KEY = "description";
    // endregion

    // region UnlockConditionStrategyHandler
    @Override
    public void executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction, UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle savedInstanceState) {
        this.unlockCondition = unlockCondition;
        this.successAction = successAction;
        this.failureAction = failureAction;

        // The cast assumes the condition's data is a map with string keys.
        Map<String, Object> data = (Map<String, Object>) unlockCondition.getData();
        pinCode = ValuesUtils.stringFromObject(data.get(PINCODE_KEY));
        pinCodeDescription = ValuesUtils.stringFromObject(data.get(DESCRIPTION_KEY));

        PinLockFragment pinLockFragment = PinLockFragment.newInstance();
        pinLockFragment.configureWithUnLockCondition(this);
        // The PIN screen is pushed as a modal through a NavigationEvent on the EventBus rather
        // than shown directly.
        EventBus.getDefault().post(NavigationEvent.Companion.pushModalEvent(pinLockFragment));
    }
    // endregion

    // region Logic
    public void pinIsValid(String code) {
        // Empty or null input returns without calling any action or completing the handler, so the
        // attempt stays open.
        if(TextUtils.isEmpty(code))
            return;

        // A non-matching code also returns without any callback; failure is reported only through
        // pinIsInvalid.
        if (code.equals(pinCode)) {
            // The unlock is written inside a transaction on the default Realm, because Realm
            // requires changes to managed objects to happen inside a write transaction.
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            unlockCondition.forceUnlock();
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

            if (successAction != null)
                successAction.executeSuccessAction();

            Map<String, String> params = CollectionUtils.orderedMapFromPairs(
                    "training", unlockCondition.getTraining().getUid(),
                    "unlock_condition", unlockCondition.getUid());
            // The event name follows the condition type. A nearable unlocked by its PIN logs
            // UnlockedByBeaconPin, a PIN condition logs UnlockedByPin, and other types log
            // nothing.
            UnlockConditionType type = unlockCondition.unlockConditionType();
            if (type == UnlockConditionType.NEARABLE) {
                EventsTrackingManager.sharedInstance().trackEvent("UnlockedByBeaconPin", "UnlockCondition", params, false);
            } else if (type == UnlockConditionType.PIN_CODE) {
                EventsTrackingManager.sharedInstance().trackEvent("UnlockedByPin", "UnlockCondition", params, false);
            }

            // Completion is the last step, after the success action and tracking.
            UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);
        }
    }

    public void pinIsInvalid() {
        if (failureAction != null) {
            failureAction.executeFailureAction(null);
        }
        // Unlike pinIsValid, this always completes the handler, whether or not a failure action
        // was given.
        UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getPinCodeDescription() {
        return pinCodeDescription;
    }
    // endregion
}
