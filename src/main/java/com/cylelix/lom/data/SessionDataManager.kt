package com.cylelix.lom.data

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.SessionDataUploadedEvent
import com.cylelix.lom.wsTom.services.api.Sessions

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus

import java.util.UUID

/**
 * Keeps the sessions recorded by ActivitiesTracker in the default realm until the server has
 * them. Sessions played in a live session wait, unless their block lets them go, until
 * LiveSessionUtils releases them; those of no training stay on the device.
 */
class SessionDataManager private constructor() {

    companion object {
        private const val TAG = "SessionDataManager"
        private var sharedInstance: SessionDataManager? = null

        @JvmStatic
        fun sharedInstance(): SessionDataManager {
            return sharedInstance ?: SessionDataManager().also { sharedInstance = it }
        }

        /**
         * After a configuration change; an upload under way is no longer waited for.
         */
        @JvmStatic
        fun resetSharedInstance() {
            sharedInstance = null
        }
    }

    private var uploading = false

// Sessions
//--------------------------------------------------------------------------------------------------

    /**
     * Records a new session configured by the block, in its own write transaction. Null when the
     * block failed: nothing is recorded then.
     */
    fun insertSessionData(upload: Boolean, block: ActivitiesTracker.SessionBlock): Session? {
        val realm = RealmManager.sharedInstance().defaultRealm
        val session = try {
            realm.beginTransaction()
            val session = EntitiesFactory.insertNewEntity("Session", realm) as Session
            session.uid = UUID.randomUUID().toString()
            block.configureSession(session)
            if (session.liveSessionId == null) session.isCanBeUploaded = true
            realm.commitTransaction()
            session
        } catch (e: Exception) {
            LogUtils.e(TAG, "Session not recorded: $e")
            if (realm.isInTransaction) realm.cancelTransaction()
            null
        }
        if (session != null && upload) uploadData()
        return session
    }

    fun hasPendingSessions(): Boolean {
        return pendingSessions().count() > 0
    }

    private fun pendingSessions() = RealmManager.sharedInstance().defaultRealm.where(Session.REALM_CLASS)
            .equalTo("canBeUploaded", true)
            .isNotNull("trainingId")

// Upload
//--------------------------------------------------------------------------------------------------

    /**
     * Sends the pending sessions one after the other; each is deleted once the server has it.
     * SessionDataUploadedEvent tells whether all went. Does nothing while an upload runs.
     */
    fun uploadData() {
        if (uploading) return
        @Suppress("UNCHECKED_CAST")
        val sessions = EntitiesFactory.entitiesForRealmObjects(pendingSessions().findAll()) as List<Session>
        if (sessions.isEmpty()) return

        uploading = true
        val uploads = sessions.map { session ->
            val uid = session.uid
            Sessions.upload(session.trainingId, uid, listOf(session.convertToMap())).map { uid }
        }
        Observable.concatDelayError(uploads).subscribe(
                { uid -> deleteSession(uid) },
                { error ->
                    LogUtils.w(TAG, "Sessions upload failed: $error")
                    uploadFinished(false)
                },
                { uploadFinished(true) })
    }

    private fun deleteSession(uid: String) {
        RealmManager.sharedInstance().defaultRealm.executeTransaction { realm ->
            realm.where(Session.REALM_CLASS).equalTo("uid", uid).findFirst()?.deleteFromRealm()
        }
    }

    private fun uploadFinished(success: Boolean) {
        uploading = false
        EventBus.getDefault().post(SessionDataUploadedEvent(success))
    }
}
