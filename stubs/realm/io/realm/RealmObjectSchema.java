// Stand-in for Realm Java's io.realm.RealmObjectSchema: one class of a realm's schema during a
// migration. The stored objects are instances of the app's model classes, whose Java fields are the
// schema's fields, so adding a field has nothing to store; transform runs over the stored objects.
package io.realm;

public class RealmObjectSchema {
    private final Store store;
    private final String className;

    RealmObjectSchema(Store store, String className) {
        this.store = store;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (RealmObject o : store.rows(className)) function.apply(new DynamicRealmObject(o));
        return this;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
