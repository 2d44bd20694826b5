/*
 * Runs one live session attempt. When the training has no session id, a session code prompt comes
 * first; after that, the server is asked whether the activity is opened. An opened answer unlocks
 * the condition in the default realm, and any refusal or error ends as a failure. Both outcomes
 * report completion to UnlockConditionManager before calling the caller's action.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;
import com.cylelix.lom.wsTom.services.api.LiveSession;

import org.json.JSONObject;

/**
 * Joins the live session first when the training has none, then asks the server whether the
 * trainer opened the activity.
 */
public class UnlockConditionManagerStrategyLiveSessionHandler extends UnlockConditionManagerStrategyHandler {

    private static final String OPENED_KEY = "opened";

    @Override
    public void executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                            UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle savedInstanceState) {
        // Stored before any request, since the callbacks below run later and read these fields.
        this.unlockCondition = unlockCondition;
        this.successAction = successAction;
        this.failureAction = failureAction;

        if (TextUtils.isEmpty(unlockCondition.getTraining().getLiveSessionId())) {
            // Success of the code prompt continues with the server check; its failure ends the
            // attempt.
            LiveSessionUtils.askLiveSessionCodeForTraining(context, unlockCondition.getTraining(), this::checkOpenedActivity, this::failed);
        } else {
            checkOpenedActivity();
        }
    }

    private void checkOpenedActivity() {
        LiveSession.checkOpenedActivity(unlockCondition)
                .subscribe(this::activityChecked, error -> {
                    // Any request error shows the network alert before failing.
                    AlertsUtils.networkError();
                    failed();
                });
    }

    private void activityChecked(JSONObject result) {
        JSONObject response = result.optJSONObject("response");
        // A missing response object and a missing or false "opened" flag both count as closed.
        if (response == null || !response.optBoolean(OPENED_KEY)) {
            // The alert shows the lock message that the condition's strategy gives.
            AlertsUtils.alertInfo(UnlockConditionManager.sharedInstance().lockReason(unlockCondition).getMessage());
            failed();
            return;
        }
        // The unlock is written inside its own transaction on the default realm.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        unlockCondition.forceUnlock();
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        // Completion is reported before the success action, so the manager releases the handler
        // even if the action throws.
        UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);
        if (successAction != null) {
            successAction.executeSuccessAction();
        }
    }

    private void failed() {
        UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);
        if (failureAction != null) {
            // The failure action always receives null; no reason is passed on.
            failureAction.executeFailureAction(null);
        }
    }
}
