/*
 * Opens a training from a deeplink whose options carry its id under "training", and shows a
 * no-access info alert when the id is empty or names no known training. When the deeplink came
 * from login, the training is first marked accessible and unsynced in Realm. The whole options
 * bundle is then passed on to the training screen.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils

object ShowContent : DeeplinkStrategy {
    override val action = "showcontent"
    override fun execute(context: Context, options: Bundle?) {
        LogUtils.d("Deeplink", "Processing ShowContent")
        val trainingId = options?.getString("training")
        if (TextUtils.isEmpty(trainingId)) {
            AlertsUtils.alertInfo(localized("MessagesViewController.trainingMessages.noAccess.caption"))
        } else {
            val training = EntitiesFactory.entityForUID("Training", trainingId) as Training?
            if (training == null) {
                AlertsUtils.alertInfo(localized("MessagesViewController.trainingMessages.noAccess.caption"))
            } else {
                options?.getString("options_origin")?.let {
                    if (it.equals("options_origin_from_login", ignoreCase = true)) {
                        // Realm only allows changes to managed objects inside a write transaction,
                        // so both flags are set between begin and commit.
                        RealmManager.sharedInstance().defaultRealm.beginTransaction();
                        training.progressSynced = false
                        training.accessible = true
                        RealmManager.sharedInstance().defaultRealm.commitTransaction();
                    }
                }

                NavigationUtils.showTraining(context, training, options)
            }
        }
    }
}
