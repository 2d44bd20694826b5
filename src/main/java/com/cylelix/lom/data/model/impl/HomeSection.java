package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmHomeSection;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A section of the custom home page: a title and its items (plugins, links, trainings…).
 * <p>
 * Server map (an entry of the plugins list): "id", "title", "content" (item maps).
 */
public class HomeSection extends AbstractEntity<RealmHomeSection> {
    public static final Class<RealmHomeSection> REALM_CLASS = RealmHomeSection.class;

    public HomeSection(RealmHomeSection realmObject) {
        super(realmObject);
    }

    @SuppressWarnings("unchecked")
    public static List<HomeSection> allHomeSections(Realm realm) {
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).sort("position").findAll());
    }

    public static void removeAllHomeSections(Realm realm) {
        realm.where(REALM_CLASS).findAll().deleteAllFromRealm();
    }

    public void configureWithMap(Map<String, Object> map, Realm realm) {
        realmObject.uid = string(map, "id");
        realmObject.title = string(map, "title");
        realmObject.content = archive(map.get("content"));
    }

    public String getTitle() {
        return realmObject.title;
    }

    /**
     * Its items; empty when it has none.
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getContent() {
        ArchivableObject content = ArchivableObject.unarchive(realmObject.content);
        return content instanceof List ? (List<Map<String, Object>>) content : new ArrayList<>();
    }

    public int getPosition() {
        return realmObject.position;
    }

    public void setPosition(int position) {
        realmObject.position = position;
    }
}
