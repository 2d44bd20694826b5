package com.cylelix.lom.wsTom.services.api

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.WallWS
import com.cylelix.lom.wsTom.tools.RealmRxHelper
import com.cylelix.lom.wsTom.tools.WSUtils

import io.reactivex.Observable
import io.realm.Realm

import org.json.JSONObject

/**
 * The communications of the wall, stored in Realm.
 */
object Wall : RetrofitService {

    private val TAG = Wall::class.java.simpleName

    private lateinit var service: WallWS

    /**
     * One page of the wall: its place among the pages and the uids of its communications.
     */
    class WallData(@JvmField val pageCount: Int, @JvmField val pageSize: Int, @JvmField val count: Int, @JvmField val page: Int, @JvmField val uids: List<String>)

    /**
     * Fetches one communication (by its id or its social activity id) and stores it.
     */
    @JvmStatic
    fun refreshCommunication(id: String?): Observable<JSONObject> =
        service.communication(id ?: "").compose(RealmRxHelper.consumeResponseToJsonObject(object : RealmRxHelper.TransactionForResponse<JSONObject>() {
            override fun execute(realm: Realm, response: JSONObject) {
                storeCommunication(JSONUtils.jsonObjectToMap(response), realm, false)
            }
        }))

    /**
     * Fetches and stores a page of the wall on the calling thread; null when the server cannot
     * be reached. With updateUnreadCount the wall's unread count is kept for the tab badge;
     * with discardUnknownTypes communications the app cannot show are not stored.
     */
    @JvmStatic
    fun retrieveAndInsertCommunicationsSynchronous(page: Int, pageSize: Int, updateUnreadCount: Boolean, discardUnknownTypes: Boolean, realm: Realm): WallData? {
        try {
            val response = WSUtils.response(service.communications(Learner.currentLearner(realm)?.uid, page, pageSize).execute().body()) ?: return null
            val uids = ArrayList<String>()
            realm.executeTransaction {
                JSONUtils.jsonArrayToList(response.getJSONArray(LIST_KEY)).forEach { item ->
                    storeCommunication(item as Map<String, Any>, realm, discardUnknownTypes)?.let { uids.add(it.uid) }
                }
            }
            if (updateUnreadCount) {
                PreferencesUtils["unreadCommunicationsCount"] = response.optInt(UNREAD_COUNT_KEY)
            }
            return WallData(response.optInt("pageCount"), response.optInt("pageSize"), response.optInt("count"), response.optInt("page"), uids)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Unable to retrieve the wall: ${e.message}")
            return null
        }
    }

    private fun storeCommunication(map: Map<String, Any>, realm: Realm, discardUnknownTypes: Boolean): Communication? {
        val uid = map[ID_KEY].toString()
        val communication = EntitiesFactory.entityForUID("Communication", uid, realm) as Communication?
            ?: EntitiesFactory.insertNewEntity("Communication", realm) as Communication
        communication.configureWithMap(map, realm)
        if (discardUnknownTypes && communication.communicationType() == WallItemType.UNKNOWN) {
            communication.delete()
            return null
        }
        return communication
    }

    override fun updateService() {
        service = RetrofitProvider.create(WallWS::class.java)
    }

    private const val LIST_KEY = "list"
    private const val ID_KEY = "id"
    private const val UNREAD_COUNT_KEY = "unreadCount"
}
