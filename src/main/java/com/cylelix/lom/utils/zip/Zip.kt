package com.cylelix.lom.utils.zip

import com.cylelix.framework.utils.LogUtils

import java.io.File

import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.util.Zip4jConstants

/**
 * Writes the files into a new archive at target, encrypted with the password unless it is empty.
 * Returns null when the archive can not be written.
 */
fun List<File>.zip(target: File, password: String): ZipFile? {
    val parameters = ZipParameters().apply {
        compressionMethod = Zip4jConstants.COMP_DEFLATE
        compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL
        if (password.isNotEmpty()) {
            isEncryptFiles = true
            encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD
            setPassword(password)
        }
    }
    return try {
        target.delete()
        ZipFile(target).apply { addFiles(ArrayList(this@zip), parameters) }
    } catch (e: ZipException) {
        LogUtils.e("Zip", "Can not write ${target.path}: ${e.message}")
        null
    }
}
