// Stand-in for Realm Java's storage core (the native realm file): the in-memory contents of one
// realm file, its write transactions (with rollback) and the change notifications sent on commit.
// Objects are the app's RealmObject subclasses themselves; their persisted fields are read and
// written by reflection.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class Store {
    long schemaVersion;
    /** The open Realm instance of each thread (Realm caches one per thread and file). */
    final Map<Thread, Realm> instances = new HashMap<>();
    /** Bumped on every structural change and on commit/cancel: RealmResults re-run their query. */
    volatile long modCount;

    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final Set<String> classNames = new LinkedHashSet<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private volatile Object writer;
    private volatile Thread writerThread;
    private Map<RealmObject, Object[]> before;
    private Map<Class<?>, List<RealmObject>> tablesBefore;
    private final List<Watch> watches = new CopyOnWriteArrayList<>();

    Store(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    // region Schema

    synchronized boolean hasClass(String className) {
        return classNames.contains(className);
    }

    synchronized boolean addClass(String className) {
        return classNames.add(className);
    }

    synchronized void register(Class<?> c) {
        table(c);
    }

    private List<RealmObject> table(Class<?> c) {
        return tables.computeIfAbsent(c, k -> {
            classNames.add(k.getSimpleName());
            return new ArrayList<>();
        });
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> rows(Class<E> c) {
        return new ArrayList<>((List<E>) table(c));
    }

    synchronized List<RealmObject> rows(String className) {
        List<RealmObject> rows = new ArrayList<>();
        tables.forEach((c, t) -> {
            if (c.getSimpleName().equals(className)) rows.addAll(t);
        });
        return rows;
    }

    private List<RealmObject> all() {
        List<RealmObject> all = new ArrayList<>();
        tables.values().forEach(all::addAll);
        return all;
    }

    // endregion

    // region Transactions

    void begin(Object owner) {
        writeLock.lock();
        if (writer != null) {
            writeLock.unlock();
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        synchronized (this) {
            before = new IdentityHashMap<>();
            tablesBefore = new LinkedHashMap<>();
            tables.forEach((c, t) -> {
                tablesBefore.put(c, new ArrayList<>(t));
                t.forEach(o -> before.put(o, state(o)));
            });
        }
        writer = owner;
        writerThread = Thread.currentThread();
    }

    boolean isWriter(Object owner) {
        return writer == owner;
    }

    void checkWritable() {
        if (writer == null || writerThread != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void commit() {
        Set<RealmObject> changed = Collections.newSetFromMap(new IdentityHashMap<>());
        synchronized (this) {
            // Unmanaged objects assigned to links or lists of managed ones join the realm, as Realm
            // copies them in on assignment.
            Map<RealmObject, RealmObject> done = new IdentityHashMap<>();
            all().forEach(o -> adopt(o, done));
            for (RealmObject o : all()) {
                Object[] old = before.remove(o);
                if (old == null || !Arrays.deepEquals(old, state(o))) changed.add(o);
            }
            changed.addAll(before.keySet());
            modCount++;
        }
        end();
        notifyWatches(changed);
    }

    void cancel() {
        synchronized (this) {
            all().forEach(o -> o.realmRemoved = !before.containsKey(o));
            before.forEach(Store::restore);
            tables.clear();
            tables.putAll(tablesBefore);
            modCount++;
        }
        end();
    }

    private void end() {
        before = null;
        tablesBefore = null;
        writer = null;
        writerThread = null;
        writeLock.unlock();
    }

    private static Object[] state(RealmObject o) {
        Field[] fields = info(o.getClass()).fields;
        Object[] state = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Object v = get(fields[i], o);
            if (v instanceof RealmList) v = new Object[] {v, new ArrayList<>(((RealmList<?>) v).items)};
            else if (v instanceof Date) v = ((Date) v).clone();
            state[i] = v;
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static void restore(RealmObject o, Object[] state) {
        o.realmRemoved = false;
        Field[] fields = info(o.getClass()).fields;
        for (int i = 0; i < fields.length; i++) {
            Object v = state[i];
            if (v != null && RealmList.class.isAssignableFrom(fields[i].getType())) {
                Object[] saved = (Object[]) v;
                RealmList<Object> list = (RealmList<Object>) saved[0];
                list.items.clear();
                list.items.addAll((List<Object>) saved[1]);
                v = list;
            }
            set(fields[i], o, v);
        }
    }

    // endregion

    // region Objects

    synchronized <E extends RealmObject> E createObject(Class<E> c, boolean withKey, Object key) {
        checkWritable();
        Field primaryKey = info(c).primaryKey;
        if (primaryKey == null && withKey) {
            throw new IllegalArgumentException("'" + c.getSimpleName() + "' has no primary key defined, use 'createObject(Class<E>)' instead.");
        }
        if (primaryKey != null && !withKey) {
            throw new IllegalArgumentException("'" + c.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        if (primaryKey != null && find(c, key) != null) {
            throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key);
        }
        E o = newInstance(c);
        if (primaryKey != null) set(primaryKey, o, coerce(primaryKey.getType(), key));
        add(o, new IdentityHashMap<>());
        return o;
    }

    /**
     * Copies an unmanaged object graph into the realm (Realm's copyToRealm / copyToRealmOrUpdate):
     * managed objects of this realm are kept as they are, unmanaged ones are copied; with update, an
     * object whose primary key exists already overwrites the stored one.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E manage(E o, boolean update, Map<RealmObject, RealmObject> done) {
        if (o.realmStore == this) {
            if (o.realmRemoved) throw new IllegalArgumentException("Object is no longer valid to operate on. Was it deleted?");
            return o;
        }
        if (o.realmStore != null) throw new IllegalArgumentException("Objects which belong to another Realm cannot be copied into this Realm.");
        RealmObject target = done.get(o);
        if (target != null) return (E) target;
        Model model = info(o.getClass());
        // Realm's copyToRealmOrUpdate throws IllegalArgumentException for a class without a
        // primary key; here update is ignored for such a class and a new object is stored.
        RealmObject existing = model.primaryKey == null ? null : find(o.getClass(), get(model.primaryKey, o));
        if (existing != null && !update) {
            throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + get(model.primaryKey, o));
        }
        target = existing != null ? existing : newInstance(o.getClass());
        done.put(o, target);
        for (Field f : model.fields) {
            Object v = get(f, o);
            if (v instanceof RealmObject) {
                v = manage((RealmObject) v, update, done);
            } else if (v instanceof RealmList) {
                List<Object> items = new ArrayList<>();
                for (Object e : (RealmList<?>) v) items.add(e instanceof RealmObject ? manage((RealmObject) e, update, done) : e);
                RealmList<Object> list = (RealmList<Object>) get(f, target);
                if (list == null) list = new RealmList<>();
                list.items.clear();
                list.items.addAll(items);
                v = list;
            }
            set(f, target, v);
        }
        if (existing == null) add(target, done);
        else adopt(target, done);
        return (E) target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void add(RealmObject o, Map<RealmObject, RealmObject> done) {
        table(o.getClass()).add(o);
        o.realmStore = this;
        o.realmRemoved = false;
        modCount++;
        for (Field f : info(o.getClass()).backlinks) {
            RealmQuery query = new RealmQuery(this, elementClass(f)).linkingTo(f.getAnnotation(LinkingObjects.class).value(), o);
            set(f, o, new RealmResults(query));
        }
        adopt(o, done);
    }

    /** Managed objects hold managed links and non-null managed lists, as in Realm. */
    @SuppressWarnings("unchecked")
    private void adopt(RealmObject o, Map<RealmObject, RealmObject> done) {
        for (Field f : info(o.getClass()).fields) {
            Object v = get(f, o);
            if (v instanceof RealmObject && ((RealmObject) v).realmStore == null) {
                set(f, o, manage((RealmObject) v, true, done));
            } else if (RealmList.class.isAssignableFrom(f.getType())) {
                RealmList<Object> list = (RealmList<Object>) v;
                if (list == null) {
                    list = new RealmList<>();
                    set(f, o, list);
                }
                list.realmStore = this;
                for (int i = 0; i < list.items.size(); i++) {
                    Object e = list.items.get(i);
                    if (e instanceof RealmObject && ((RealmObject) e).realmStore == null) {
                        list.items.set(i, manage((RealmObject) e, true, done));
                    }
                }
            }
        }
    }

    private RealmObject find(Class<?> c, Object key) {
        Field primaryKey = info(c).primaryKey;
        for (RealmObject o : table(c)) {
            if (Objects.equals(keyOf(get(primaryKey, o)), keyOf(key))) return o;
        }
        return null;
    }

    private static Object keyOf(Object v) {
        return v instanceof Number ? (Object) ((Number) v).longValue() : v;
    }

    /** Deletes the objects and, as Realm does, clears the links and list entries that point at them. */
    synchronized void delete(Collection<? extends RealmObject> objects) {
        checkWritable();
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        objects.forEach(o -> o.realmRemoved = true);
        tables.values().forEach(t -> t.removeIf(gone::contains));
        for (RealmObject o : all()) {
            for (Field f : info(o.getClass()).fields) {
                Object v = get(f, o);
                if (v instanceof RealmObject && gone.contains(v)) set(f, o, null);
                else if (v instanceof RealmList) ((RealmList<?>) v).items.removeIf(gone::contains);
            }
        }
        modCount++;
    }

    synchronized void deleteAll() {
        checkWritable();
        all().forEach(o -> o.realmRemoved = true);
        tables.values().forEach(List::clear);
        modCount++;
    }

    /** The file was deleted: every object becomes invalid. */
    synchronized void drop() {
        all().forEach(o -> o.realmRemoved = true);
        tables.clear();
        watches.clear();
        modCount++;
    }

    /** An unmanaged deep copy (Realm's copyFromRealm). */
    static RealmObject copy(RealmObject o, Map<RealmObject, RealmObject> done) {
        if (o == null) return null;
        RealmObject c = done.get(o);
        if (c != null) return c;
        c = newInstance(o.getClass());
        done.put(o, c);
        for (Field f : info(o.getClass()).fields) {
            Object v = get(f, o);
            if (v instanceof RealmObject) {
                v = copy((RealmObject) v, done);
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (RealmList<?>) v) list.items.add(e instanceof RealmObject ? copy((RealmObject) e, done) : e);
                v = list;
            }
            set(f, c, v);
        }
        return c;
    }

    // endregion

    // region Change listeners

    private static final class Watch {
        final Object target;
        final RealmChangeListener<Object> listener;
        final Looper looper;
        List<RealmObject> last;

        @SuppressWarnings("unchecked")
        Watch(Object target, RealmChangeListener<?> listener) {
            this.target = target;
            this.listener = (RealmChangeListener<Object>) listener;
            this.looper = Looper.myLooper();
        }
    }

    void addListener(Object target, RealmChangeListener<?> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        for (Watch w : watches) {
            if (w.target == target && w.listener == listener) return;
        }
        Watch watch = new Watch(target, listener);
        if (target instanceof RealmResults) watch.last = new ArrayList<RealmObject>((RealmResults<?>) target);
        watches.add(watch);
    }

    void removeListener(Object target, RealmChangeListener<?> listener) {
        watches.removeIf(w -> w.target == target && w.listener == listener);
    }

    /**
     * An object's listeners hear of its changes and its deletion; a RealmResults' listeners hear of
     * a change of its members, their order or any member's fields. Listeners registered on another
     * Looper thread are called on that thread.
     */
    private void notifyWatches(Set<RealmObject> changed) {
        for (Watch w : watches) {
            boolean fire;
            if (w.target instanceof RealmResults) {
                List<RealmObject> now = new ArrayList<>((RealmResults<?>) w.target);
                fire = now.size() != w.last.size() || now.stream().anyMatch(changed::contains);
                for (int i = 0; !fire && i < now.size(); i++) fire = now.get(i) != w.last.get(i);
                w.last = now;
            } else {
                fire = changed.contains(w.target);
            }
            if (!fire) continue;
            Runnable call = () -> {
                if (watches.contains(w)) w.listener.onChange(w.target);
            };
            // A listener added on a thread without a Looper is called right here, on the
            // committing thread; Realm refuses to register such a listener and throws
            // IllegalStateException.
            if (w.looper == null || w.looper == Looper.myLooper()) call.run();
            else new Handler(w.looper).post(call);
        }
    }

    // endregion

    /** A readable dump (JSON) of the stored objects; links are written as "Class#index". */
    synchronized void writeTo(File file) {
        // Realm's writeCopyTo writes a realm file that Realm can open again; this stub writes text
        // instead, so the copy cannot be opened as a realm.
        if (file.exists()) throw new IllegalArgumentException("The destination file already exists: " + file);
        Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
        JsonObject classes = new JsonObject();
        tables.forEach((c, t) -> {
            JsonArray rows = new JsonArray();
            for (RealmObject o : t) {
                JsonObject row = new JsonObject();
                for (Field f : info(o.getClass()).fields) row.add(f.getName(), toJson(gson, get(f, o)));
                rows.add(row);
            }
            classes.add(c.getSimpleName(), rows);
        });
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", schemaVersion);
        root.add("classes", classes);
        try {
            Files.write(file.toPath(), gson.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonElement toJson(Gson gson, Object v) {
        if (v instanceof RealmObject) return new JsonPrimitive(v.getClass().getSimpleName() + "#" + table(v.getClass()).indexOf(v));
        if (v instanceof RealmList) {
            JsonArray array = new JsonArray();
            for (Object e : (RealmList<?>) v) array.add(toJson(gson, e));
            return array;
        }
        return gson.toJsonTree(v);
    }

    // region Reflection

    /** The persisted fields of a model class: its and its superclasses' up to RealmObject. */
    static final class Model {
        final Field[] fields;
        final Field[] backlinks;
        final Field primaryKey;
        private final Map<String, Field> byName = new HashMap<>();

        Model(Class<?> c) {
            List<Field> fields = new ArrayList<>();
            List<Field> backlinks = new ArrayList<>();
            Field primaryKey = null;
            // Fields of superclasses between the model class and RealmObject are persisted too;
            // Realm itself does not let a model class extend another model class.
            for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int modifiers = f.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    byName.putIfAbsent(f.getName(), f);
                    if (f.isAnnotationPresent(LinkingObjects.class)) {
                        backlinks.add(f);
                        continue;
                    }
                    fields.add(f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) primaryKey = f;
                }
            }
            this.fields = fields.toArray(new Field[0]);
            this.backlinks = backlinks.toArray(new Field[0]);
            this.primaryKey = primaryKey;
        }

        Field field(String name) {
            return byName.get(name);
        }
    }

    private static final Map<Class<?>, Model> MODELS = new ConcurrentHashMap<>();

    static Model info(Class<?> c) {
        return MODELS.computeIfAbsent(c, Model::new);
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** E of a RealmList<E> or RealmResults<E> field. */
    static Class<?> elementClass(Field f) {
        return (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
    }

    static Object coerce(Class<?> type, Object v) {
        if (!(v instanceof Number)) return v;
        Number n = (Number) v;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        return v;
    }

    static <E> E newInstance(Class<E> c) {
        try {
            Constructor<E> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an instance of " + c.getName(), e);
        }
    }

    // endregion
}
