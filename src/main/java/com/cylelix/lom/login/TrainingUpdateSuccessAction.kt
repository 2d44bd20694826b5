/*
 * Retries a training update: it restarts the update process for the given training with true, then
 * changes the language for that training alone.
 */
package com.cylelix.lom.login

import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.localization.LocalizationManager

class TrainingUpdateSuccessAction(private val training: Training) : UpdateManager.SuccessAction() {
    override fun execute() {
        UpdateManager.sharedInstance().startUpdateProcessForTraining(training, true)
        LocalizationManager.changeLanguageForSingleTraining(training)
    }
}
