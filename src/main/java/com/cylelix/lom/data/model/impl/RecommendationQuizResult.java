package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizResult;
import com.cylelix.lom.data.model.realm.RealmSequence;

import java.util.HashMap;
import java.util.Map;

/**
 * A global evaluation of a recommendation quiz: the title and text for scores from "from" to "to".
 * <p>
 * Server map: "uid", "title", "text", "from", "to".
 */
public class RecommendationQuizResult extends AbstractEntity<RealmRecommendationQuizResult> {
    public static final Class<RealmRecommendationQuizResult> REALM_CLASS = RealmRecommendationQuizResult.class;

    public RecommendationQuizResult(RealmRecommendationQuizResult realmObject) {
        super(realmObject);
    }

    void configureWithMap(Map<String, Object> map, RealmSequence sequence) {
        realmObject.uid = string(map, "uid");
        realmObject.title = string(map, "title");
        realmObject.text = string(map, "text");
        realmObject.from = ValuesUtils.integerFromObject(map.get("from"));
        realmObject.to = ValuesUtils.integerFromObject(map.get("to"));
        realmObject.sequenceRecommendationQuiz = sequence;
    }

    public Map<String, Object> convertToMap() {
        return convertToMap(false);
    }

    /**
     * With its title and text (as the result screen shows it), or only its id and range for the
     * session sent to the server.
     */
    public Map<String, Object> convertToMap(boolean forSession) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", realmObject.uid);
        map.put("from", realmObject.from);
        map.put("to", realmObject.to);
        if (!forSession) {
            map.put("title", realmObject.title);
            map.put("text", realmObject.text);
        }
        return map;
    }
}
