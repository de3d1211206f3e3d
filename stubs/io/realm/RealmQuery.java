// Stand-in for Realm's io.realm.RealmQuery (Realm's Android-only library can't load on the JVM):
// conditions on fields named as in the model class, checked by reflection against the objects of
// the in-memory store when the query is run.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Realm.Store store;
    private final Class<E> modelClass;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> modelClass) {
        this.store = store;
        this.modelClass = modelClass;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = field(fieldName, String.class);
        conditions.add(object -> Objects.equals(Realm.read(field, object), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        Field field = field(fieldName, boolean.class, Boolean.class);
        conditions.add(object -> Objects.equals(Realm.read(field, object), value));
        return this;
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        Field field = field(fieldName, String.class);
        // An empty array gives a condition that matches no object, unlike Realm, which throws
        // IllegalArgumentException when no values are given.
        List<String> accepted = Arrays.asList(values);
        conditions.add(object -> accepted.contains((String) Realm.read(field, object)));
        return this;
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        Field field = field(fieldName, String.class);
        conditions.add(object -> {
            String text = (String) Realm.read(field, object);
            return text != null && text.startsWith(value);
        });
        return this;
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        Field field = field(fieldName, String.class, RealmList.class);
        conditions.add(object -> {
            Object value = Realm.read(field, object);
            return value instanceof String ? !((String) value).isEmpty() : value != null && !((Collection<?>) value).isEmpty();
        });
        return this;
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        Field field = Realm.field(modelClass, fieldName);
        conditions.add(object -> Realm.read(field, object) != null);
        return this;
    }

    public RealmResults<E> distinct(String fieldName) {
        Field field = Realm.field(modelClass, fieldName);
        Set<Object> seen = new HashSet<>();
        List<E> found = new ArrayList<>();
        for (E object : find()) {
            if (seen.add(Realm.read(field, object))) {
                found.add(object);
            }
        }
        return new RealmResults<>(found);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        Field field = Realm.field(modelClass, fieldName);
        List<E> found = find();
        found.sort(Comparator.comparing(object -> (Comparable<Object>) Realm.read(field, object), Comparator.nullsFirst(Comparator.naturalOrder())));
        return new RealmResults<>(found);
    }

    public long count() {
        return find().size();
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    private Field field(String fieldName, Class<?>... types) {
        Field field = Realm.field(modelClass, fieldName);
        if (!Arrays.asList(types).contains(field.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is of type " + field.getType().getSimpleName());
        }
        return field;
    }

    private List<E> find() {
        List<E> found = new ArrayList<>();
        for (Object object : store.objects(modelClass)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                found.add(modelClass.cast(object));
            }
        }
        return found;
    }
}
