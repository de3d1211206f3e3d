package csm.cardiweb.com.csm.database2;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.List;

import org.junit.Test;

import io.realm.DynamicRealm;
import io.realm.RealmSchema;

/** A store written by the first schema version is brought up to the version the app configures. */
public class SchemaMigrationTest {

    @Test
    public void aFirstVersionStoreGetsTheSitesAndTheSensorFields() throws Exception {
        RealmSchema schema = new RealmSchema();
        schema.create("Client").addField("id", String.class).addField("name", String.class).addPrimaryKey("id");
        schema.create("Localization").addField("language", String.class).addPrimaryKey("language");
        Constructor<DynamicRealm> realm = DynamicRealm.class.getDeclaredConstructor(RealmSchema.class);
        realm.setAccessible(true);

        new SchemaMigration().migrate(realm.newInstance(schema), 1, 5);

        for (String field : List.of("id", "path", "hash", "name", "displayDesk", "displayDedicatedInformation", "displayColor",
                "displayLogo", "displayNavigation")) {
            assertTrue(field, schema.get("Site").hasField(field));
        }
        assertTrue(schema.get("Client").hasField("sites"));
        for (String field : List.of("specSeatDesk", "specSettingDesk", "typeDesk", "useDesk")) {
            assertTrue(field, schema.get("Localization").hasField(field));
        }
    }
}
