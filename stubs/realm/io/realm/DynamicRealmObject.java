// Stand-in for Realm Java's io.realm.DynamicRealmObject: a stored object seen by field name, as
// RealmObjectSchema.transform hands it to a migration.
package io.realm;

import java.lang.reflect.Field;

public class DynamicRealmObject {
    private final RealmObject object;

    DynamicRealmObject(RealmObject object) {
        this.object = object;
    }

    public void set(String fieldName, Object value) {
        Field field = Store.info(object.getClass()).field(fieldName);
        // Stored objects are instances of the app's current model classes: a field that a later
        // version dropped is not there to write.
        if (field != null) Store.set(field, object, Store.coerce(field.getType(), value));
    }
}
