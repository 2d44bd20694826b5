package com.cylelix.lom.utils.tos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.tos.TOSActivity;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.wsTom.services.api.TOS;
import com.cylelix.lom.wsTom.tools.WSUtils;

import org.json.JSONObject;

/**
 * The server's terms of service, which a logged-in learner has to accept in their latest version.
 */
public class ToSManager
{
    private static final String TAG = ToSManager.class.getSimpleName();

    /**
     * Receives the answer of checkTos.
     */
    public interface TosSuccess
    {
        void onTosChecked(boolean updateNeeded, int currentVersion);
    }

    private ToSManager()
    {
    }

    /**
     * Terms are kept per learner on the server: only a logged-in learner has some.
     */
    public static boolean tosEnabled()
    {
        return LoginManager.sharedInstance().userLogged();
    }

    /**
     * Asks the server whether the current learner accepted the latest terms; when not, their
     * version is kept for TOSActivity to accept. Errors only leave a log.
     */
    public static void checkTos(final TosSuccess success)
    {
        Learner learner = Learner.currentLearner();
        TOS.checkTOS(learner.getUid(), AppConfig.sharedInstance().serverApplicationID(), AuthTokenManager.retrieveAuthenticationToken(learner))
           .subscribe(json -> {
               JSONObject response = WSUtils.response(json);
               int version = response.optInt("version");
               boolean updateNeeded = !response.optBoolean("accepted");
               if (updateNeeded)
               {
                   PreferencesUtils.set("current_tos_version", version);
               }
               success.onTosChecked(updateNeeded, version);
           }, error -> LogUtils.e(TAG, "Unable to check the terms of service: " + error));
    }

    public static void showNativeTos(Context context, boolean showAcceptButton)
    {
        Intent intent = TOSActivity.Companion.getIntent(context, showAcceptButton);
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
