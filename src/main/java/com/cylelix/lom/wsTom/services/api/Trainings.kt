/*
 * Every call goes through the lateinit service, so updateService must have run before any request.
 * Most writes run inside a transaction given to RealmRxHelper.consumeResponseToJsonObject, so the
 * store is updated before the JSON is emitted. register instead runs its own transaction on the
 * default realm. Trainings and categories are found by uid or created, so refreshing again updates
 * the entities instead of adding copies.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.wsTom.RetrofitProvider
import com.cylelix.lom.wsTom.services.retrofit.TrainingsWS
import com.cylelix.lom.wsTom.tools.ModelHelper
import com.cylelix.lom.wsTom.tools.RealmRxHelper
import com.cylelix.lom.wsTom.tools.WSUtils

import io.reactivex.Observable
import io.realm.Realm

import org.json.JSONObject

/**
 * The trainings of the server: the list the learner may see, each training's description and
 * configuration, registration by code, and what UpdateManager downloads (update information,
 * content) and LoginManager loads (the learner's progress).
 */
object Trainings : RetrofitService {

    /**
     * Reading this before updateService has run throws UninitializedPropertyAccessException.
     */
    private lateinit var service: TrainingsWS

    /**
     * The uids the server listed, in its order.
     */
    class TrainingsList(val data: List<TrainingListItem>?)

    class TrainingListItem(val uid: String)

    /**
     * A registration code of a training that has no content yet: the learner is registered.
     */
    class TrainingNotPublishedException : Exception("Training not published")

    /**
     * Stores the listed trainings (new ones are created) and the catalogue categories listed with
     * them (parents before their children), and emits the trainings' uids.
     */
    fun refreshAllTrainings(): Observable<TrainingsList> {
        val learnerId = ModelHelper.getLearnerId()
        /**
         * With no learner id, the general list is requested; otherwise the learner's own list is.
         */
        val request = if (learnerId.isNullOrEmpty()) service.trainings() else service.learnerTrainings(learnerId)
        return request.compose(RealmRxHelper.consumeResponseToJsonObject(object : RealmRxHelper.TransactionForResponse<JSONObject>() {
            override fun execute(realm: Realm, response: JSONObject) {
                // The categories key is optional and skipped when absent; the list key is
                // required, and getJSONArray throws when it is missing.
                response.optJSONArray(CATEGORIES_KEY)?.let { JSONUtils.jsonArrayToList(it) }?.forEach { storeCategory(it as Map<String, Any>, realm) }
                JSONUtils.jsonArrayToList(response.getJSONArray(LIST_KEY)).forEach { storeTraining(it as Map<String, Any>, realm) }
            }
        })).map { response ->
            val list = response.getJSONArray(LIST_KEY)
            // The uids are read again from the same response after the transaction, keeping the
            // server's order; an item with no uid makes getString throw.
            TrainingsList((0 until list.length()).map { TrainingListItem(list.getJSONObject(it).getString(UID_KEY)) })
        }
    }

    fun refreshTraining(uid: String?): Observable<Any> =
        service.training(uid ?: "").compose(storeTrainingResponse()).map { it }

    fun refreshConfiguration(training: Training): Observable<JSONObject> {
        val uid = training.uid
        return service.configuration(uid).compose(RealmRxHelper.consumeResponseToJsonObject(object : RealmRxHelper.TransactionForResponse<JSONObject>() {
            override fun execute(realm: Realm, response: JSONObject) {
                // When the training is not stored locally, the configuration is not saved, but the
                // response is still emitted.
                trainingForUID(uid, realm)?.configureWithMap(JSONUtils.jsonObjectToMap(response), realm)
            }
        }))
    }

    /**
     * The training's description for the learner (its coachings and progress), as the server
     * answers it.
     */
    fun getSummary(training: Training): Observable<JSONObject> = service.summary(training.uid, ModelHelper.getLearnerId())

    /**
     * Registers the current learner to the training of a code and emits that training, stored.
     */
    @JvmStatic
    fun register(code: String): Observable<Training> =
        service.register(Learner.currentLearner().uid, JSONUtils.keyValueToJSONObject(CODE_KEY, code))
            .flatMap(ModelHelper.responseJsonObjectExtractor)
            .flatMap { response ->
                if (!response.optBoolean(PUBLISHED_KEY)) {
                    // optBoolean gives false both when the flag is false and when it is missing,
                    // so either case ends in this error.
                    Observable.error(TrainingNotPublishedException())
                } else {
                    val summary = JSONUtils.jsonObjectToMap(response.getJSONObject(TRAINING_KEY))
                    var training: Training? = null
                    // executeTransaction is synchronous, so training is set by the time just is
                    // called, on whatever thread flatMap runs on.
                    RealmManager.sharedInstance().defaultRealm.executeTransaction { realm -> training = storeTraining(summary, realm) }
                    Observable.just(training!!)
                }
            }

    fun updateInformation(training: Training): Observable<JSONObject> =
        service.updateInformation(training.uid, training.currentLanguageCode).flatMap(ModelHelper.responseJsonObjectExtractor)

    fun content(training: Training, languageCode: String?): Observable<JSONObject> =
        service.content(training.uid, languageCode).flatMap(ModelHelper.responseJsonObjectExtractor)

    /**
     * Stores the learner's results in the training's sequences and marks its progress synced.
     */
    fun loadProgress(training: Training): Observable<JSONObject> {
        val uid = training.uid
        return service.progress(Learner.currentLearner().uid, uid)
            .compose(RealmRxHelper.consumeResponseToJsonObject(object : RealmRxHelper.TransactionForResponse<JSONObject>() {
                override fun execute(realm: Realm, response: JSONObject) {
                    val sequences = response.optJSONArray(SEQUENCES_KEY)
                    // A missing sequences array gives 0 passes, and the training is still marked
                    // synced below.
                    for (i in 0 until (sequences?.length() ?: 0)) {
                        val result = sequences!!.getJSONObject(i)
                        // Results for sequences not found in this training are skipped.
                        Sequence.sequenceForTraining(result.getString(UID_KEY), uid, realm)?.let { sequence ->
                            sequence.setSucceeded(result.optBoolean(SUCCEEDED_KEY))
                            // A result with no score stores 0.0, and one with no succeeded flag
                            // stores false.
                            sequence.userScore = result.optDouble(SCORE_KEY, 0.0)
                        }
                    }
                    trainingForUID(uid, realm)?.setProgressSynced(true)
                }
            }))
    }

    private fun storeTrainingResponse() = RealmRxHelper.consumeResponseToJsonObject(object : RealmRxHelper.TransactionForResponse<JSONObject>() {
        override fun execute(realm: Realm, response: JSONObject) {
            storeTraining(JSONUtils.jsonObjectToMap(response), realm)
        }
    })

    private fun storeTraining(summary: Map<String, Any>, realm: Realm): Training {
        val uid = summary[UID_KEY].toString()
        // An existing training with this uid is reused; otherwise a new one is inserted, and in
        // both cases configureWithMap fills it from the summary.
        val training = trainingForUID(uid, realm) ?: EntitiesFactory.insertNewEntity("Training", realm) as Training
        training.configureWithMap(summary, realm)
        return training
    }

    private fun storeCategory(map: Map<String, Any>, realm: Realm) {
        val category = EntitiesFactory.entityForUID<TrainingCategory>("TrainingCategory", map[UID_KEY].toString(), realm)
            ?: EntitiesFactory.insertNewEntity("TrainingCategory", realm) as TrainingCategory
        category.configureWithMap(map, realm)
    }

    private fun trainingForUID(uid: String, realm: Realm): Training? = EntitiesFactory.entityForUID("Training", uid, realm) as Training?

    override fun updateService() {
        // Rebuilds the proxy from RetrofitProvider, replacing any earlier one for every later
        // call.
        service = RetrofitProvider.create(TrainingsWS::class.java)
    }

    private const val LIST_KEY = "list"
    private const val CATEGORIES_KEY = "categories"
    private const val UID_KEY = "uid"
    private const val CODE_KEY = "code"
    private const val PUBLISHED_KEY = "published"
    private const val TRAINING_KEY = "training"
    private const val SEQUENCES_KEY = "sequences"
    private const val SUCCEEDED_KEY = "succeeded"
    private const val SCORE_KEY = "score"
}
