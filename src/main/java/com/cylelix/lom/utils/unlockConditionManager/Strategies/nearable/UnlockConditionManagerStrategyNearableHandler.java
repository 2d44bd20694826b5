/*
 * Runs a nearable unlock condition on user action. It reuses the PIN handler's fields and PIN
 * check, then shows the nearable dialog. If Bluetooth is off, an alert first lets the user either
 * continue without it or open the system enable prompt. In the second case the handler listens on
 * the EventBus for a BluetoothActivationEvent and opens the dialog once the answer arrives. The
 * dialog receives this handler and an entry point of 0 or 2. dialogWasDismissed reports the
 * outcome from the condition's triggered flag and then tells the manager the handler is done.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.nearable;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.estimote.sdk.SystemRequirementsHelper;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.dialogs.nearable.NearableDialogFragment;
import com.cylelix.lom.events.BluetoothActivationEvent;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPinHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UnlockConditionManagerStrategyNearableHandler extends UnlockConditionManagerStrategyPinHandler {

    // region Attributes
    protected static final int BLUETOOTH_ENABLE_REQUEST_CODE = 1001;
    // endregion

    // region Logic
    @Override
    public void executeStrategyOnUserAction(UnlockCondition unlockCondition, final Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                            UnlockConditionManager.UnlockConditionFailureAction failureAction, final Bundle savedInstanceState) {
        // These are stored before any dialog opens, because dialogWasDismissed and the inherited
        // pinIsValid read them later.
        this.unlockCondition = unlockCondition;
        this.successAction = successAction;
        this.failureAction = failureAction;

        // The data is cast to a string-keyed map and read with the same "code" and "description"
        // keys the PIN handler uses, so a PIN checked by the inherited logic is compared against
        // this code.
        Map<String, Object> data = (Map<String, Object>) unlockCondition.getData();
        pinCode = ValuesUtils.stringFromObject(data.get("code"));
        pinCodeDescription = ValuesUtils.stringFromObject(data.get("description"));

        // With Bluetooth already on, the dialog opens directly at entry point 0; otherwise the
        // alert below offers two paths.
        if (SystemRequirementsHelper.isBluetoothEnabled(context)) {
            showNearableDialog(0);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("SETTINGS_APP_NAME", LocalizationManager.localizedString("globals.settings.appName"));

            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_bluetooth)
                    .title("NearableViewController.bluetooth.title")
                    .messageText(LocalizationManager.localizedStringWithPlaceholders("NearableViewController.bluetooth.error", params))
                    .positive("globals.continue")
                    .positiveAction(v -> {
                        // Continue skips enabling Bluetooth and opens the dialog at entry point 2,
                        // the same entry used when the user refuses the system prompt.
                        showNearableDialog(2);
                    })
                    .negative("globals.settings.appName")
                    .negativeAction(v -> {
                        // Registration happens only on this path, just before the request, so
                        // onEvent hears about this prompt. The context must be an Activity or the
                        // cast fails.
                        EventBus.getDefault().register(UnlockConditionManagerStrategyNearableHandler.this);
                        ((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BLUETOOTH_ENABLE_REQUEST_CODE);
                    })
                    .buildAndShow();
        }
    }

    /**
     * Builds a fresh dialog on each call and hands it this handler, so the dialog's result comes
     * back to this instance.
     */
    private void showNearableDialog(int entryPoint) {
        NearableDialogFragment nearableDialogFragment = NearableDialogFragment.newInstance();
        nearableDialogFragment.setUnlockConditionStrategy(this, entryPoint);
        NavigationUtils.INSTANCE.showDialogFragment(nearableDialogFragment);
    }

    /**
     * Success or failure is decided only from isTriggered.
     */
    public void dialogWasDismissed() {
        if (unlockCondition.isTriggered()) {
            // On success, the success action runs and UnlockedByBeacon is tracked with the
            // training and condition ids.
            if (successAction != null)
                successAction.executeSuccessAction();

            Map<String, String> params = CollectionUtils.orderedMapFromPairs(
                    "training", unlockCondition.getTraining().getUid(),
                    "unlock_condition", unlockCondition.getUid());
            EventsTrackingManager.sharedInstance().trackEvent("UnlockedByBeacon", "UnlockCondition", params, false);
        } else {
            // Otherwise the failure action runs with no error.
            if (failureAction != null)
                failureAction.executeFailureAction(null);
        }
        // Either way, the manager is notified last.
        UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);
    }
    // endregion

    // region Events
    @Subscribe
    public void onEvent(BluetoothActivationEvent event) {
        // Unregisters first, so a later activation event cannot reopen the dialog through this
        // handler.
        EventBus.getDefault().unregister(this);
        // Activated maps to entry point 0, as in the Bluetooth-on path; refused maps to 2, as in
        // the Continue path.
        if (event.getActivated()) {
            showNearableDialog(0);
        } else {
            showNearableDialog(2);
        }
    }
    // endregion
}
