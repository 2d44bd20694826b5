// Stand-in for Realm Java's io.realm.Realm (io.realm:realm-android-library), whose native library
// and bytecode transformer do not run on the JVM: an in-memory object store. Each realm file (its
// absolute path) has one store, shared by every Realm instance opened on it; as in Realm, each
// thread gets one reference-counted instance per file. The store keeps its schema version:
// opening it with a higher version runs the configuration's migration. Writes need a write
// transaction; a commit notifies the change listeners, a cancel rolls the changes back.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    private static Context applicationContext;
    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;
    private int references;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static synchronized File defaultDirectory() {
        if (applicationContext == null) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        return applicationContext.getFilesDir();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Store store = STORES.get(configuration.path);
        if (store == null) {
            store = new Store(configuration.schemaVersion);
            STORES.put(configuration.path, store);
            createFile(new File(configuration.path));
        } else if (store.schemaVersion > configuration.schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion + " is less than last set version " + store.schemaVersion + ".");
        } else if (store.schemaVersion < configuration.schemaVersion) {
            migrate(store, configuration);
        }
        Realm realm = store.instances.get(Thread.currentThread());
        if (realm == null) {
            realm = new Realm(store);
            store.instances.put(Thread.currentThread(), realm);
        }
        realm.references++;
        return realm;
    }

    private static void createFile(File file) {
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void migrate(Store store, RealmConfiguration configuration) {
        if (configuration.migration == null) {
            store.schemaVersion = configuration.schemaVersion;
            return;
        }
        DynamicRealm realm = new DynamicRealm(store);
        store.begin(realm);
        try {
            configuration.migration.migrate(realm, store.schemaVersion, configuration.schemaVersion);
        } catch (Throwable e) {
            store.cancel();
            throw e;
        }
        store.schemaVersion = configuration.schemaVersion;
        store.commit();
    }

    /** Deletes the realm file and its contents; no instance of it may be open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (Realm.class) {
            Store store = STORES.get(configuration.path);
            if (store != null) {
                if (!store.instances.isEmpty()) {
                    throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remember to close() all the instances of the Realm before deleting its file: " + configuration.path);
                }
                store.drop();
                STORES.remove(configuration.path);
            }
        }
        File file = new File(configuration.path);
        return !file.exists() || file.delete();
    }

    @Override
    public void close() {
        synchronized (Realm.class) {
            if (references == 0) return;
            if (--references == 0) {
                if (isInTransaction()) store.cancel();
                store.instances.values().remove(this);
            }
        }
    }

    private void checkOpen() {
        if (references == 0) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    // region Transactions

    public interface Transaction {
        void execute(Realm realm);
    }

    public void beginTransaction() {
        checkOpen();
        if (isInTransaction()) throw new IllegalStateException("The Realm is already in a write transaction");
        store.begin(this);
    }

    public void commitTransaction() {
        checkOpen();
        if (!isInTransaction()) throw new IllegalStateException("Changes cannot be committed: not in a write transaction");
        store.commit();
    }

    public void cancelTransaction() {
        checkOpen();
        if (!isInTransaction()) throw new IllegalStateException("Can't cancel a non-existing write transaction");
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.isWriter(this);
    }

    /** Runs the transaction and commits it; if it throws, the transaction is cancelled. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /** Realm runs it on a background thread; here it runs at once, on the caller's thread. */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    // endregion

    // region Objects

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        return store.createObject(clazz, false, null);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        return store.createObject(clazz, true, primaryKeyValue);
    }

    /** Returns the managed copy; the object passed stays unmanaged. */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    /** As copyToRealm, but an object whose primary key exists already updates the stored one. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (object != null && Store.info(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return copy(object, true);
    }

    public void insertOrUpdate(RealmObject object) {
        copy(object, true);
    }

    private <E extends RealmObject> E copy(E object, boolean update) {
        checkOpen();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        store.checkWritable();
        return store.manage(object, update, new IdentityHashMap<>());
    }

    /** An unmanaged deep copy of a managed object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        checkOpen();
        if (realmObject == null || !realmObject.isManaged() || !realmObject.isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return (E) Store.copy(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E o : realmObjects) copies.add(copyFromRealm(o));
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    public void deleteAll() {
        checkOpen();
        store.deleteAll();
    }

    // endregion

    /** Writes a readable (JSON) copy of the realm's objects; the destination must not exist. */
    public void writeCopyTo(File destination) {
        checkOpen();
        if (destination == null) throw new IllegalArgumentException("The destination argument cannot be null");
        store.writeTo(destination);
    }

    public RealmSchema getSchema() {
        checkOpen();
        return new RealmSchema(store);
    }
}
