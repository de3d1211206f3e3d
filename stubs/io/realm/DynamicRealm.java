// Stand-in for Realm's io.realm.DynamicRealm (Realm's Android-only library can't load on the JVM):
// the schema view a RealmMigration works on.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
