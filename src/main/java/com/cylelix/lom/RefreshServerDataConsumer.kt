/*
 * Ignores the refreshed data it receives and refreshes update information for one training. Only
 * when that succeeds does it start the training's update process with the flag set to true.
 */
package com.cylelix.lom

import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.model.impl.Training

import io.reactivex.functions.Consumer

import org.json.JSONObject

internal class RefreshServerDataConsumer(
        private val activity: AbstractMainActivity,
        private val training: Training
) : Consumer<JSONObject> {

    override fun accept(data: JSONObject) {
        activity.updateManager.refreshTrainingUpdateInformation(training, object : UpdateManager.SuccessAction() {
            override fun execute() {
                activity.updateManager.startUpdateProcessForTraining(training, true)
            }
        }, null)
    }
}
