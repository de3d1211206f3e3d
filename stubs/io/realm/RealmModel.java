// Stand-in for Realm's io.realm.RealmModel (Realm's Android-only library can't load on the JVM):
// the marker type of the classes an in-memory Realm stores.
package io.realm;

public interface RealmModel {
}
