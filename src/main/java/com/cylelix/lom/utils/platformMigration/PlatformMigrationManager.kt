package com.cylelix.lom.utils.platformMigration

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.utils.preferences.PreferencesUtils

/**
 * Keeps the platform version the application's stored data was written with. The data of this
 * platform version needs no change from earlier ones: a migration only records the new version.
 */
class PlatformMigrationManager private constructor() {

    fun executeMigrationIfNeeded() {
        val storedVersion = PreferencesUtils[PLATFORM_VERSION_KEY, 0]
        if (storedVersion < PLATFORM_VERSION) {
            LogUtils.i(TAG, "Platform data migrated from version $storedVersion to $PLATFORM_VERSION")
            PreferencesUtils[PLATFORM_VERSION_KEY] = PLATFORM_VERSION
        }
    }

    companion object {
        private val TAG = PlatformMigrationManager::class.java.simpleName
        private const val PLATFORM_VERSION_KEY = "platform_version"
        private const val PLATFORM_VERSION = 1

        private val sharedInstance = PlatformMigrationManager()

        @JvmStatic
        fun sharedInstance() = sharedInstance
    }
}
