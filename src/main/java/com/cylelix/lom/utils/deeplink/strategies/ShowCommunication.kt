/*
 * Opens a communication from a deeplink whose options carry its id under "communication". A
 * communication already known to EntitiesFactory is shown at once. When it is unknown and the
 * context is the main activity, the wall is refreshed first behind a blocking loading dialog, and
 * the entity is looked up again once the refresh emits.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.wsTom.services.api.Wall
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver

object ShowCommunication : DeeplinkStrategy {
    override val action = "showcommunication"
    override fun execute(context: Context, options: Bundle?) {
        LogUtils.d("Deeplink", "Processing ShowCommunication")
        val communicationId = options?.getString("communication")
        // A null lookup result stays null through the nullable cast, which is what selects the
        // refresh branch below.
        val communication = EntitiesFactory.entityForUID("Communication", communicationId) as Communication?
        if (communication == null && context is AbstractMainActivity) {
            // Unknown communication: refresh it from the wall before showing it
            (context as AbstractActivity).manageObservable(
                Wall.refreshCommunication(communicationId)
                    .doOnSubscribe {
                        DialogUtils.sharedInstance().showBlockingProcessing(context, localized("globals.loading"))
                    }.doOnNext {
                        // Re-reads the entity after the refresh; if it is still absent, nothing is
                        // shown and the dialog simply closes.
                        val communicationCompleted: Communication? = EntitiesFactory.entityForUID("Communication", communicationId) as Communication?
                        if (communicationCompleted != null) {
                            NavigationUtils.showCommunications(context, communicationCompleted, 4)
                        }
                    }
                    .doOnError {
                        AlertsUtils.alertError(localized("globals.standard.network.error.message"))
                    }
                    .doFinally {
                        // Runs after completion, error or disposal, so the blocking dialog opened
                        // on subscribe is dismissed in each case.
                        DialogUtils.sharedInstance().hideBlockingProcessing(context)
                    }
                    .subscribeWith(SimpleDisposableObserver())
            )
        } else {
            // Also reached with a null communication when the lookup found nothing and the context
            // is not the main activity.
            NavigationUtils.showCommunications(context, communication, 0)
        }
    }
}
