package csm.cardiweb.com.csm.database2;

import static org.junit.Assert.assertTrue;

import io.realm.DynamicRealm;
import io.realm.RealmSchema;

import org.junit.Test;

/** A version-1 database (clients and localizations, no sites yet) taken up to version 5. */
public class SchemaMigrationTest {

    @Test
    public void versionOneGetsTheSitesAndTheLaterFields() {
        RealmSchema schema = new RealmSchema();
        schema.create("Client").addField("id", String.class);
        schema.create("Localization").addField("path", String.class);
        new SchemaMigration().migrate(new DynamicRealm(schema), 1, 5);
        assertTrue(schema.get("Client").hasField("sites"));
        assertTrue(schema.get("Site").hasField("displayNavigation"));
        assertTrue(schema.get("Localization").hasField("useDesk"));
    }
}
