/*
 * Fetches the full publisher list and mirrors it into Realm inside the transaction that
 * RealmRxHelper runs for the response, and forwards contact requests unchanged. WSUtils extracts
 * the payload, and injectData then creates, updates or deletes Publisher entities keyed by id.
 * updateService must set the service before either call.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Publisher;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.PublishersWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;
import com.cylelix.lom.wsTom.tools.WSUtils;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Publishers
{
    private static PublishersWS service;
    private static final String TAG = Publishers.class.getSimpleName();

    private Publishers() {
    }

    public static Observable<JSONObject> getPublishers() {
        return service.refreshAllPublishers()
                      .compose(RealmRxHelper.consumeToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
                          @Override
                          public void execute(Realm realm, JSONObject response)
                          {
                              long timestamp = WSUtils.timestamp(response);
                              injectData(JSONUtils.jsonObjectToMap(WSUtils.response(response)), timestamp, realm);
                          }
                      }));
    }

    public static Observable<JSONObject> contactPublisher(JSONObject body) {
        return service.contactPublisher(body);
    }


    private static void injectData(Map<String, Object> data, long timestamp, Realm realm) {

        // If the publishers list is missing or empty, the method returns before touching Realm, so
        // nothing is deleted either.
        List<Map<String, Object>> publishersData = (List<Map<String, Object>>) data.get("publishers");
        if (CollectionUtils.isEmpty(publishersData)) { return; }

        // Entries are indexed by their id field, and that id becomes the uid looked up in Realm.
        Map<String, Map<String, Object>> mappedPublishers = CollectionUtils.listToMapUsingKey("id", publishersData);
        String uid;
        Publisher publisher;
        boolean deleted;
        for (String key : mappedPublishers.keySet()) {

            // A record flagged deleted removes the local publisher if there is one and is then
            // skipped. A deleted id with no local match is ignored.
            deleted = ValuesUtils.booleanFromObject(mappedPublishers.get(key).get("deleted"));
            uid = key;
            publisher = (Publisher) EntitiesFactory.entityForUID("Publisher", uid, realm);

            if (deleted) {
                if (publisher != null) {
                    publisher.delete();
                }
                continue;
            }

            // A new entity is configured from the same map as an existing one, so creation and
            // update share one path. Publishers simply missing from the response are left in
            // place.
            if (publisher == null) {
                publisher = (Publisher) EntitiesFactory.insertNewEntity("Publisher", realm);
            }
            publisher.configureWithMap(mappedPublishers.get(key), realm);
        }
    }

    public static void updateService() {
        service = RetrofitProvider.INSTANCE.create(PublishersWS.class);
    }

}
