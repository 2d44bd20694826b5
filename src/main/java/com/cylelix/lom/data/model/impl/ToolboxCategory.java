/*
 * Wraps a stored RealmToolboxCategory. configureWithMap fills it from a server map and links it
 * only to sequences that already belong to the given toolbox. The getters read the fields back,
 * and getSequences turns the linked realm sequences into typed entities through EntitiesFactory.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmToolboxCategory;

import java.util.List;
import java.util.Map;

/**
 * A heading of a toolbox: some of its sequences.
 * <p>
 * Server map: "uid", "title", "backgroundImage", "position", "sequenceUids" (uids of sequences of
 * the toolbox).
 */
public class ToolboxCategory extends AbstractEntity<RealmToolboxCategory> {
    public static final Class<RealmToolboxCategory> REALM_CLASS = RealmToolboxCategory.class;

    public ToolboxCategory(RealmToolboxCategory realmObject) {
        super(realmObject);
    }

    void configureWithMap(Map<String, Object> map, RealmCoaching toolbox) {
        realmObject.uid = string(map, "uid");
        realmObject.title = string(map, "title");
        realmObject.backgroundImage = string(map, "backgroundImage");
        realmObject.position = ValuesUtils.integerFromObject(map.get("position"));
        // Links follow the toolbox's sequence order, not the order of the uid list. A missing or
        // non-list "sequenceUids" links nothing, and uids that match no sequence of the toolbox
        // are ignored. Existing links are kept and new ones are appended.
        Object sequenceIds = map.get("sequenceUids");
        for (RealmSequence sequence : toolbox.sequences) {
            if (sequenceIds instanceof List && ((List<?>) sequenceIds).contains(sequence.uid)) {
                realmObject.sequences.add(sequence);
            }
        }
    }

    public String getUid() {
        return realmObject.uid;
    }

    public String getTitle() {
        return realmObject.title;
    }

    public String getBackgroundImage() {
        return realmObject.backgroundImage;
    }

    @SuppressWarnings("unchecked")
    public List<Sequence> getSequences() {
        return EntitiesFactory.entitiesForRealmObjects(realmObject.sequences);
    }
}
