// Stand-in for Realm's io.realm.RealmObject (Realm's Android-only library can't load on the JVM):
// base of the stored model classes; an object made by Realm.createObject belongs to that Realm's
// in-memory store until it is deleted.
package io.realm;

public abstract class RealmObject implements RealmModel {

    transient Realm.Store store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object is not managed by Realm or was already deleted");
        }
        store.delete(java.util.Collections.<Object>singletonList(this));
    }
}
