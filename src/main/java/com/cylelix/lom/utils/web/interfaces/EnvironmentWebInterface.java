/*
 * Answers placeholder values for one training to web content. The Training is looked up by its id
 * on the first get or getAll call and cached in a field. If the lookup finds nothing, the Realm is
 * closed and the next call tries again. When it succeeds, the Realm is left open and later calls
 * reuse the cached training.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.StringUtils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class EnvironmentWebInterface extends BaseWebInterface {

    //region Interface

    private static final String TAG = EnvironmentWebInterface.class.getSimpleName();
    private Training training;
    private String trainingID;

    public EnvironmentWebInterface(String trainingID) {
        super();
        this.trainingID = trainingID;
    }

    //endregion

    @JavascriptInterface
    public String get(String input) {
        String key = getStringFromInputJSON("key", input);
        if (training == null) {
            Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
            training = (Training) EntitiesFactory.entityForUID(Training.class.getSimpleName(), trainingID, realm);
            if (training == null) {
                realm.close();
            }
        }
        Map<String, Object> outputMap = new HashMap<>();
        // A training that was not found is passed as null, and the value is escaped for
        // JavaScript.
        outputMap.put("value", StringUtils.INSTANCE.valueForPlaceholder(key, null, training, StringUtils.EscapingMethod.JSEscaping));
        LogUtils.w(TAG, "get : " + input + " / Return : " + JSONUtils.javaMapToJSONObject(outputMap).toString());
        return JSONUtils.javaMapToJSONObject(outputMap).toString();
    }

    @JavascriptInterface
    public String getAll() {
        if (training == null) {
            Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
            training = (Training) EntitiesFactory.entityForUID(Training.class.getSimpleName(), trainingID, realm);
            if (training == null) {
                realm.close();
            }
        }
        // All placeholder values come back as one JSON object, escaped for JavaScript.
        return JSONUtils.javaMapToJSONObject(StringUtils.INSTANCE.allPlaceholdersValuesForTraining(training, StringUtils.EscapingMethod.JSEscaping)).toString();
    }
}
