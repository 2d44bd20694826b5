package com.cylelix.lom.utils.instancesManager

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

/**
 * The server instance (zone) the application works with, among the "instances" of the
 * configuration. The choice is kept in the preferences; AppConfig reads the settings of the
 * current instance over the common ones.
 */
class InstancesManager private constructor() {

    private val instances
        get() = ConfigurationManager.get().instances ?: emptyList()

    fun currentInstanceCode(): String? = PreferencesUtils[CURRENT_INSTANCE_KEY, ""].ifEmpty { null }

    fun zoneAlreadySet() = currentInstanceCode() != null

    fun hasMultipleInstances() = instances.size > 1

    fun resetCurrentInstance() {
        PreferencesUtils.remove(CURRENT_INSTANCE_KEY)
    }

    /**
     * Selects an instance and points the server clients at it.
     */
    fun setCurrentInstanceCode(instanceCode: String?) {
        PreferencesUtils[CURRENT_INSTANCE_KEY] = instanceCode
        reloadConfigurationDependantClasses()
    }

    /**
     * Selects the first configured instance.
     */
    fun useDefaultInstance() {
        setCurrentInstanceCode(instances.firstOrNull()?.code ?: DEFAULT_INSTANCE_CODE)
    }

    /**
     * Lets the user pick an instance by name, then runs the action.
     */
    fun showInstanceSelector(activity: Activity, action: Runnable) {
        val choices = instances
        AlertDialog.Builder(activity)
            .setItems(choices.map { it.name }.toTypedArray()) { _, which ->
                setCurrentInstanceCode(choices[which].code)
                action.run()
            }
            .setCancelable(false)
            .show()
    }

    fun reloadConfigurationDependantClasses() {
        (LOMCoreApplication.get() as LOMCoreApplication).updateApplicationConfigurationDependantClasses()
    }

    companion object {
        private const val CURRENT_INSTANCE_KEY = "current_instance_code"
        private const val DEFAULT_INSTANCE_CODE = "default"

        private val sharedInstance = InstancesManager()

        @JvmStatic
        fun sharedInstance() = sharedInstance
    }
}
