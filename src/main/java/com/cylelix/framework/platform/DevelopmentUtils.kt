/*
 * Shows short toasts for unavailable features and copies the app's SQLite database files to the
 * root of external storage, either one by name or all of them. copyAllSQLDatabasesToSD passes each
 * name from databaseList to copySQLDatabaseToSD and keeps the same file name on the card.
 */
package com.cylelix.framework.platform

import android.content.Context
import android.os.Environment
import android.widget.Toast
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R
import java.io.File
import java.io.IOException

object DevelopmentUtils {

    fun showNotImplementedToast(context: Context?) {
        Toast.makeText(context, R.string.not_available, Toast.LENGTH_SHORT).show()
    }

    fun showNotInThisVersionToast(context: Context?) {
        Toast.makeText(context, R.string.not_available_in_version, Toast.LENGTH_SHORT).show()
    }

    fun copySQLDatabaseToSD(context: Context, dbName: String, savedDBName: String) {
        val database = context.getDatabasePath(dbName)

        // A missing database is only logged, and an IOException during the copy is logged and
        // printed, so neither case reaches the caller.
        if (database.exists()) {
            try {
                FileUtils.copyFile(
                        database
                        , File(Environment.getExternalStorageDirectory(), savedDBName)
                )
                LogUtils.d("Saving $dbName to $savedDBName on SD Card: successful")
            } catch (ioex: IOException) {
                LogUtils.e("Error while saving database to SD: " + ioex.message)
                ioex.printStackTrace()
            }

        } else {
            LogUtils.e("Database $dbName does not exists and therefore can not be copied to SD")
        }
    }

    fun copyAllSQLDatabasesToSD(context: Context) {
        val databases = context.databaseList()
        for (dbName in databases) {
            copySQLDatabaseToSD(context, dbName, dbName)
        }
    }

}
