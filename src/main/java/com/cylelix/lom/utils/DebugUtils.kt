/*
 * Exports the app's default Realm database into the external "debug" folder, either for pulling
 * over adb or as a password-protected zip sent by mail. Both export paths delete any earlier copy
 * before writing a fresh one. clearDebugFolder removes the folder together with every export in
 * it.
 */
package com.cylelix.lom.utils

import android.content.Context

import androidx.core.content.FileProvider

import com.cylelix.framework.communication.MailUtils
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.sharingManager.SharingManager
import com.cylelix.lom.utils.zip.zip

import java.io.File
import java.util.Locale

import net.lingala.zip4j.core.ZipFile

object DebugUtils {

    private val TAG = DebugUtils::class.java.simpleName
    private const val DEBUG_FOLDER = "debug"
    private const val REALM_FILE = "export.realm"
    private const val ARCHIVE_FILE = "archive.zip"
    private const val DEBUG_MAIL = "debug@support.example"
    private const val ARCHIVE_PASSWORD = "<archive-password>"

    /**
     * The folder is deleted only when the app has an external files directory and it already
     * exists.
     */
    fun clearDebugFolder(context: Context){
        val folder = context.getExternalFilesDir(DEBUG_FOLDER)
        if (folder != null && folder.exists()) {
            FileUtils.deleteFile(folder)
        }
    }

    fun copyRealmDatabaseToSDCard(context: Context){
        val realm = RealmManager.sharedInstance().defaultRealm

        val finalFile = File(context.getExternalFilesDir(DEBUG_FOLDER), REALM_FILE)
        // Realm's writeCopyTo refuses to overwrite an existing file, so the previous export is
        // removed first; delete just returns false when there is none.
        finalFile.delete()
        realm.writeCopyTo(finalFile)

        // Logs the absolute path and a ready-made adb pull command that copies the file to the
        // desktop.
        LogUtils.d(TAG, "##################################################################################################################\n" +
                "# Database copied to ${finalFile.absolutePath}\n" +
                "# ${String.format(Locale.getDefault(), "adb pull %1\$s ~/Desktop/", finalFile.absolutePath)}" +
                "\n##################################################################################################################")
    }

    fun sendRealmDatabaseByMail(context: Context){
        val realm = RealmManager.sharedInstance().defaultRealm

        // Errors from copying, zipping or mailing are only printed, so a failed export is silent
        // to the caller.
        try {
            val finalFile = File(context.getExternalFilesDir(DEBUG_FOLDER), REALM_FILE)
            finalFile.delete()
            realm.writeCopyTo(finalFile)

            val files = ArrayList<File>()
            files.add(finalFile)
            val zipFile: ZipFile? = files.zip(File(context.getExternalFilesDir(DEBUG_FOLDER), ARCHIVE_FILE), ARCHIVE_PASSWORD)

            // Without an archive, no mail is sent.
            if (zipFile == null) return

            // The authority is the package name plus ".fileproviderlegacy" and must match a
            // FileProvider declared by the app, otherwise getUriForFile throws and the catch below
            // handles it.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileproviderlegacy", zipFile.file)
            MailUtils.sendMailWithAttachment(context, DEBUG_MAIL, "Debug", SharingManager.sharedInstance().contactMailContent(context), uri)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
