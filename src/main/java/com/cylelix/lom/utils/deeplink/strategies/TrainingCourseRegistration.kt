/*
 * Handles a course registration deeplink. A training id that resolves to a known training opens
 * that training directly, and every other case falls through to the registration screen, prefilled
 * with the code when one is given.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.NavigationUtils

object TrainingCourseRegistration : DeeplinkStrategy {
    override val action = "trainingcourseregistration"
    override fun execute(context: Context, options: Bundle?) {
        LogUtils.d("Deeplink", "Processing Training course registration")
        val code = options?.getString("code")
        val trainingId = options?.getString("training")
        if(!TextUtils.isEmpty(trainingId)) {
            val training = EntitiesFactory.entityForUID("Training", trainingId) as Training?
            if (training != null) {
                NavigationUtils.showTraining(context, training)
                return
            }
        }
        // For example, a missing or unknown training with code "ABC" leads to registration with
        // "ABC", while no code leads to the plain registration screen.
        if (TextUtils.isEmpty(code)) {
            NavigationUtils.showTrainingRegistration(context)
        } else {
            NavigationUtils.showTrainingRegistration(context, code)
        }
    }
}
