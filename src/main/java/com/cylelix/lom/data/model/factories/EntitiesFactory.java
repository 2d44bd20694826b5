package com.cylelix.lom.data.model.factories;

import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.CoachingType;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.data.types.TrainingType;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the entity wrapping a Realm row, and looks entities up by entity name ("Training",
 * "Communication"…, the simple name of a class of data.model.impl) and uid. The wrapper class
 * follows the row's type: a sequence gets the class its SequenceType names, a toolbox coaching
 * CoachingToolbox, a web content training TrainingWebContent, a card CardQuiz, CardSurvey or
 * CardExercise by its type.
 */
public class EntitiesFactory {
    private static final String IMPL_PACKAGE = "com.cylelix.lom.data.model.impl.";

    private EntitiesFactory() {
    }

    public static <T> T entityForUID(String entityName, String uid) {
        return entityForUID(entityName, uid, RealmManager.sharedInstance().getDefaultRealm());
    }

    /**
     * Null when no row of that entity has the uid.
     */
    @SuppressWarnings("unchecked")
    public static <T> T entityForUID(String entityName, String uid, Realm realm) {
        if (uid == null) {
            return null;
        }
        return (T) entityForRealmObject(realm.where(realmClass(entityName)).equalTo("uid", uid).findFirst());
    }

    /**
     * The entities of the uids that exist, in the order of the uids.
     */
    @SuppressWarnings("rawtypes")
    public static List entitiesForUIDs(String entityName, List<String> uids, Realm realm) {
        List<Object> entities = new ArrayList<>();
        for (String uid : uids) {
            Object entity = entityForUID(entityName, uid, realm);
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;
    }

    @SuppressWarnings("rawtypes")
    public static List entitiesForRealmObjects(List<? extends RealmObject> realmObjects) {
        List<Object> entities = new ArrayList<>();
        for (RealmObject realmObject : realmObjects) {
            entities.add(entityForRealmObject(realmObject));
        }
        return entities;
    }

    /**
     * Null for a null row.
     */
    public static Object entityForRealmObject(RealmObject realmObject) {
        if (realmObject == null) {
            return null;
        }
        try {
            return Class.forName(IMPL_PACKAGE + entityName(realmObject))
                    .getConstructor(realmObject.getClass())
                    .newInstance(realmObject);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No entity for " + realmObject.getClass().getSimpleName(), e);
        }
    }

    /**
     * A new row of the entity, to be configured by the caller; call inside a write transaction.
     */
    public static Object insertNewEntity(String entityName, Realm realm) {
        return entityForRealmObject(realm.createObject(realmClass(entityName)));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends RealmObject> realmClass(String entityName) {
        try {
            return (Class<? extends RealmObject>) Class.forName(IMPL_PACKAGE + entityName).getField("REALM_CLASS").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown entity " + entityName, e);
        }
    }

    private static String entityName(RealmObject realmObject) {
        if (realmObject instanceof RealmSequence) {
            return SequenceType.fromInteger(((RealmSequence) realmObject).type).getEntityName();
        }
        if (realmObject instanceof RealmCoaching) {
            return CoachingType.fromString(((RealmCoaching) realmObject).type) == CoachingType.TOOLBOX ? "CoachingToolbox" : "Coaching";
        }
        if (realmObject instanceof RealmTraining) {
            return TrainingType.fromInteger(((RealmTraining) realmObject).type) == TrainingType.WEB_CONTENT ? "TrainingWebContent" : "Training";
        }
        if (realmObject instanceof RealmCard) {
            String type = ((RealmCard) realmObject).type;
            return "quiz".equals(type) ? "CardQuiz" : "survey".equals(type) ? "CardSurvey" : "exercise".equals(type) ? "CardExercise" : "Card";
        }
        return realmObject.getClass().getSimpleName().substring("Realm".length());
    }
}
