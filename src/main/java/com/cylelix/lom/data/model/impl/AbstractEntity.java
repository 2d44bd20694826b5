package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An entity of the model wraps the Realm row that stores it (realmObject). Wrappers are made by
 * EntitiesFactory, which picks the class from the row's type (Sequence subtypes, CoachingToolbox,
 * TrainingWebContent…), so two wrappers of one row are equal. Setters write the row: call them
 * inside a write transaction.
 */
public abstract class AbstractEntity<R extends RealmObject> {
    protected final R realmObject;

    protected AbstractEntity(R realmObject) {
        this.realmObject = realmObject;
    }

    public R getRealmObject() {
        return realmObject;
    }

    public boolean isRealmObjectValid() {
        return realmObject != null && realmObject.isValid();
    }

    public void delete() {
        realmObject.deleteFromRealm();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AbstractEntity)) {
            return false;
        }
        RealmObject otherRow = ((AbstractEntity<?>) other).realmObject;
        return realmObject == null ? otherRow == null : realmObject.equals(otherRow);
    }

    @Override
    public int hashCode() {
        return realmObject == null ? 0 : realmObject.hashCode();
    }

    /**
     * Deletes the rows of a list (of its owner) from their realm.
     */
    static void deleteAll(List<? extends RealmObject> rows) {
        for (RealmObject row : new ArrayList<>(rows)) {
            row.deleteFromRealm();
        }
        rows.clear();
    }

    static Realm defaultRealm() {
        return RealmManager.sharedInstance().getDefaultRealm();
    }

    /**
     * The maps of a list value of a server map; none for a missing or non-list value.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object value) {
        if (!(value instanceof List)) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Object element : (List<Object>) value) {
            if (element instanceof Map) {
                maps.add((Map<String, Object>) element);
            }
        }
        return maps;
    }

    /**
     * Null for a missing or empty value, so that an absent text stays null.
     */
    static String string(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : ValuesUtils.stringFromObject(value);
    }

    static String archive(Object value) {
        Object archivable = ArchivableObject.archivable(value);
        return archivable instanceof ArchivableObject ? ((ArchivableObject) archivable).archive() : null;
    }
}
