// Stand-in for Realm's io.realm.Realm (Realm's Android-only library can't load on the JVM): an
// in-memory object store per Realm file (the configuration's name in the app's files directory, where
// Realm keeps it), kept for the life of the process. Objects are the
// model instances themselves; a transaction applies its changes directly (there is no rollback when
// it throws). Queries read fields by name through reflection.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Instances are not tied to the thread that opened them, unlike Realm, which throws
 * IllegalStateException when an instance is used from a thread other than the one that opened it.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        // Without setDefaultConfiguration this throws, unlike Realm, where init already sets a
        // default configuration for a file named default.realm.
        if (applicationContext == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and Realm.setDefaultConfiguration() first");
        }
        String path = new File(applicationContext.getFilesDir(), defaultConfiguration.getName()).getPath();
        Store store = STORES.get(path);
        if (store == null) {
            store = new Store();
            STORES.put(path, store);
        }
        // Each call gives a new instance that closes on its own, and the configuration's schema
        // version and migration are never applied. Realm instead hands back its cached instance
        // for the thread, counting opens against closes, and runs the migration when the stored
        // schema version is older.
        return new Realm(store);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> modelClass) {
        checkOpen();
        return new RealmQuery<>(store, modelClass);
    }

    public <E extends RealmModel> E createObject(Class<E> modelClass, Object primaryKeyValue) {
        checkOpen();
        return store.create(modelClass, primaryKeyValue);
    }

    public void delete(Class<? extends RealmModel> modelClass) {
        checkOpen();
        store.checkInTransaction();
        store.delete(store.objects(modelClass));
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            if (store.inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            store.inTransaction = true;
            try {
                transaction.execute(this);
            } finally {
                store.inTransaction = false;
            }
        }
    }

    public void close() {
        checkOpen();
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> modelClass, String fieldName) {
        for (Field field : fields(modelClass)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + modelClass.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static final class Store {

        private final Map<Class<?>, List<Object>> objects = new LinkedHashMap<>();
        boolean inTransaction;

        void checkInTransaction() {
            if (!inTransaction) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
            }
        }

        synchronized List<Object> objects(Class<?> modelClass) {
            List<Object> stored = objects.get(modelClass);
            return stored == null ? new ArrayList<>() : new ArrayList<>(stored);
        }

        synchronized <E extends RealmModel> E create(Class<E> modelClass, Object primaryKeyValue) {
            checkInTransaction();
            Field primaryKey = null;
            for (Field field : fields(modelClass)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    primaryKey = field;
                }
            }
            if (primaryKey == null) {
                throw new IllegalStateException(modelClass.getSimpleName() + " has no primary key");
            }
            List<Object> stored = objects.get(modelClass);
            if (stored == null) {
                stored = new ArrayList<>();
                objects.put(modelClass, stored);
            }
            for (Object object : stored) {
                if (Objects.equals(read(primaryKey, object), primaryKeyValue)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                }
            }
            try {
                java.lang.reflect.Constructor<E> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                E object = constructor.newInstance();
                primaryKey.set(object, primaryKeyValue);
                for (Field field : fields(modelClass)) {
                    if (field.getType() == RealmList.class) {
                        field.set(object, new RealmList<>());
                    }
                }
                ((RealmObject) object).store = this;
                stored.add(object);
                return object;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + modelClass.getSimpleName(), e);
            }
        }

        synchronized void delete(Collection<Object> deleted) {
            checkInTransaction();
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            gone.addAll(deleted);
            for (List<Object> stored : objects.values()) {
                stored.removeIf(gone::contains);
                for (Object object : stored) {
                    for (Field field : fields(object.getClass())) {
                        if (field.getType() == RealmList.class && read(field, object) != null) {
                            ((List<?>) read(field, object)).removeIf(gone::contains);
                        }
                    }
                }
            }
            for (Object object : gone) {
                ((RealmObject) object).store = null;
            }
        }
    }
}
