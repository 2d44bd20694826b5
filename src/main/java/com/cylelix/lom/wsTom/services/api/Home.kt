/*
 * Refreshes two home datasets, featured communications and home sections (plugins), into Realm,
 * each with an Rx version and a blocking version. The Rx versions hand the response to a
 * RealmRxHelper.TransactionForResponse that writes the data and posts a HomeUpdatedEvent. The
 * blocking versions run the Retrofit call on the caller's thread and write inside
 * realm.executeTransaction. All four paths parse the "list" array and pass it to
 * injectFeaturedMessages or injectSections. Those helpers either replace the stored sections or
 * reconcile the featured flag on Communication rows. updateService must run first to set the
 * lateinit service.
 */
package com.cylelix.lom.wsTom.services.api

import android.util.Log
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.HomeSection
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.events.HomeUpdatedEvent
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.HomeWS
import com.cylelix.lom.wsTom.tools.RealmRxHelper
import io.reactivex.Observable
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Home {
    private val TAG = Home::class.java.simpleName
    /**
     * Set only by updateService; any refresh before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: HomeWS

    /**
     * The learner uid is sent only when LoginManager says login is required; otherwise the service
     * receives null.
     */
    fun refreshFeaturedCommunications(): Observable<JSONObject> = service.refreshFeatured(if (LoginManager.sharedInstance().loginRequired()) Learner.currentLearner().uid else null)
            .doOnError { e ->
                LogUtils.e("RefreshFeatured WS ERROR : " + e.localizedMessage)
            }
            .compose(RealmRxHelper.consumeResponseToJsonObject(object : RealmRxHelper.TransactionForResponse<JSONObject>() {
                // Skips the write when realm or data is null. A missing "list" key raises
                // JSONException, and a non-array value raises ClassCastException. Both are only
                // logged, and no HomeUpdatedEvent is posted in that case.
                override fun execute(realm: Realm?, data: JSONObject?) {
                    if(realm != null && data != null) {
                        try {
                            val list = JSONUtils.jsonArrayToList(data["list"] as JSONArray)
                            injectFeaturedMessages(list, realm)
                            EventBus.getDefault().post(HomeUpdatedEvent())
                        } catch (e: ClassCastException) {
                            Log.d("Featured ws", "error on inserting $e")
                        } catch (e: JSONException) {
                            Log.d("Featured ws", "error on inserting $e")
                        }
                    }
                }
            }))

    fun refreshFeaturedSynchronous(realm: Realm) {
        val call = service.refreshFeaturedSynchronous(if (LoginManager.sharedInstance().loginRequired()) Learner.currentLearner().uid else null)

        try {
            // A null body skips the write entirely. A body without "response" makes getJSONObject
            // throw, and the catch below handles it.
            val responseJSON = call.execute().body()?.getJSONObject("response")
            responseJSON?.let { json ->
                realm.executeTransaction {
                    val list = JSONUtils.jsonArrayToList(json["list"] as JSONArray)
                    injectFeaturedMessages(list, realm)
                }
            }
        } catch (e: Exception) {
            // If the failure happened inside the transaction and it is still open, it is cancelled
            // so the caller's realm is not left mid-write.
            if(realm.isInTransaction) {
                realm.cancelTransaction()
            }
            LogUtils.e(TAG, "Error while retrieving home sections synchronously: ${e.message}")
        }
    }

    /**
     * Same flow as refreshFeaturedCommunications, but the list is written through injectSections.
     */
    fun refreshPlugins(): Observable<JSONObject> = service.refreshPlugins(if (LoginManager.sharedInstance().loginRequired()) Learner.currentLearner().uid else null)
            .doOnError { e ->
                LogUtils.e("RefreshPlugins WS ERROR : " + e.localizedMessage)
            }
            .compose<JSONObject>(RealmRxHelper.consumeResponseToJsonObject(object : RealmRxHelper.TransactionForResponse<JSONObject>() {
                override fun execute(realm: Realm?, data: JSONObject?) {
                    if(realm != null && data != null) {
                        try {
                            val list = JSONUtils.jsonArrayToList(data["list"] as JSONArray)
                            injectSections(list, realm)
                            EventBus.getDefault().post(HomeUpdatedEvent())
                        } catch (e: ClassCastException) {
                            Log.d("Plugins ws", "error on inserting $e")
                        } catch (e: JSONException) {
                            Log.d("Plugins ws", "error on inserting $e")
                        }
                    }
                }
            }))

    /**
     * Blocking twin of refreshPlugins for the given realm; network and parse errors are logged,
     * not thrown.
     */
    fun refreshPluginsSynchronous(realm: Realm) {
        val call = service.refreshPluginsSynchronous(if (LoginManager.sharedInstance().loginRequired()) Learner.currentLearner().uid else null)

        try {
            val responseJSON = call.execute().body()?.getJSONObject("response")
            responseJSON?.let { json ->
                realm.executeTransaction {
                    val list = JSONUtils.jsonArrayToList(json["list"] as JSONArray)
                    injectSections(list, realm)
                }
            }
        } catch (e: Exception) {
            if(realm.isInTransaction) {
                realm.cancelTransaction()
            }
            LogUtils.e(TAG, "Error while retrieving home sections synchronously: ${e.message}")
        }
    }

    /**
     * Full replace: every stored HomeSection is removed, then one is inserted per map with
     * position set to its list index. Three maps give positions 0, 1 and 2.
     */
    internal fun injectSections(sections: List<*>?, realm: Realm) {
        HomeSection.removeAllHomeSections(realm)
        (sections as List<Map<String, Any>>).forEachIndexed { i, map ->
            (EntitiesFactory.insertNewEntity("HomeSection", realm) as HomeSection).apply {
                configureWithMap(map, realm)
                position = i
            }
        }
    }

    internal fun injectFeaturedMessages(featuredMessages: List<*>?, realm: Realm) {
        // Snapshot of the communications featured before this update; it is used both for the
        // empty case and for unflagging later.
        val previouslyFeaturedRealmQuery = Communication.featuredCommunications(realm)
        val previouslyFeatured = EntitiesFactory.entitiesForRealmObjects(previouslyFeaturedRealmQuery as RealmResults<RealmObject>)
        // Nothing featured anymore: clear the flag on every previously featured communication
        if (CollectionUtils.isEmpty(featuredMessages)) {
            previouslyFeatured.forEach {
                (it as Communication).featured = false
            }
            return
        }
        val previouslyFeaturedByUID = HashMap<String, Communication>()
        previouslyFeatured.forEach {
            val communication = it as Communication
            previouslyFeaturedByUID[communication.uid] = communication
        }
        // Incoming messages are keyed by their "id" value. The keys are stringified to look up
        // existing Communication rows by UID.
        val featuredMessagesByUID = CollectionUtils.listToMapUsingKey("id", featuredMessages as List<Map<String, Any>>)
        val featuredMessagesUIDs = ArrayList<String>()
        featuredMessagesByUID.keys.forEach {
            featuredMessagesUIDs.add("$it")
        }
        // Communications already stored locally but no longer flagged as featured
        val previouslyFeaturedWDeprecatedFlag = EntitiesFactory.entitiesForUIDs("Communication", featuredMessagesUIDs, realm)
        val previouslyFeaturedWDeprecatedFlagByUID = HashMap<String, Communication>()
        previouslyFeaturedWDeprecatedFlag.forEach {
            val communication = it as Communication
            previouslyFeaturedWDeprecatedFlagByUID[communication.uid] = communication
        }

        // Three cases per incoming uid. Example: featured before {A,B}, incoming {B,C,D}, C stored
        // but not featured, D unknown locally. B is reconfigured and removed from the old map. C
        // is reconfigured and flagged. D is inserted and flagged. A stays in the old map and is
        // unflagged after the loop.
        featuredMessagesByUID.keys.forEach { uid ->
            val map = featuredMessagesByUID[uid]
            var communication = previouslyFeaturedByUID[uid]
            if (communication != null) {
                communication.configureWithMap(map, realm)
                previouslyFeaturedByUID.remove(uid)
            } else {
                communication = previouslyFeaturedWDeprecatedFlagByUID[uid]
                if (communication != null) {
                    communication.configureWithMap(map, realm)
                    previouslyFeaturedWDeprecatedFlagByUID[uid]?.featured = true
                } else {
                    val newItem = EntitiesFactory.insertNewEntity("Communication", realm) as Communication
                    newItem.configureWithMap(map, realm)
                    newItem.featured = true
                    // A freshly inserted communication whose type resolves to WallItemType.UNKNOWN
                    // is deleted again, so it is never kept as featured.
                    if(newItem.communicationType() == WallItemType.UNKNOWN) {
                        newItem.delete()
                    }
                }
            }
        }
        // Remaining entries were featured before but are not part of the new list
        previouslyFeaturedByUID.values.forEach {
            it.featured = false
        }
    }


    /**
     * Must be called before any refresh; it creates the HomeWS used by all four refresh methods.
     */
    fun updateService() {
        service = RetrofitProvider.create(HomeWS::class.java)
    }
}
