/*
 * Loads the configuration JSON asset and the tablet flag once, on first use of the object, and
 * serves both to the rest of the app. That first use needs LOMCoreApplication.get() to work.
 */
package com.cylelix.lom.utils.configurationManager

import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.utils.file.FileManager

object ConfigurationManager {

    private const val CONFIGURATION_FILE_NAME = "shared/applicationData/application_configuration.json"

    private val isTablet = LOMCoreApplication.get().resources.getBoolean(R.bool.is_tablet)

    private val applicationConfiguration: ConfigurationManagerModel = FileManager.readAssetAsObject(CONFIGURATION_FILE_NAME, ConfigurationManagerModel::class.java)

    @JvmStatic
    fun isTablet() = isTablet

    /**
     * Multiplies the configured value by 60,000, so 5 becomes 300000. A missing value returns -1.
     */
    @JvmStatic
    fun accountReminderDelay(): Long {
        applicationConfiguration.accountReminderDelay?.let {
            return (it * 1000 * 60).toLong()
        }
        return -1
    }

    @JvmStatic
    fun get(): ConfigurationManagerModel {
        return applicationConfiguration
    }

}
