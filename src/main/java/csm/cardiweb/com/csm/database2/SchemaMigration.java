/*
 * Upgrades a stored Realm schema one version at a time, adding the Site class with Client's sites
 * list, then the Site display fields, then the Localization text fields and finally
 * displayNavigation. Each step checks with contains or hasField first, so a field that already
 * exists is skipped instead of added twice.
 */
package csm.cardiweb.com.csm.database2;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class SchemaMigration implements RealmMigration {

    // Each step upgrades the schema by one version, so older databases pass through every later step
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // Site and Localization schemas are looked up once at the start. Site may not exist yet,
        // which is why the version-1 step stores the newly created one back into siteSchemaObj for
        // the later steps.
        RealmObjectSchema siteSchemaObj = schema.get("Site");
        RealmObjectSchema localizationSchemaObj = schema.get("Localization");

        if(oldVersion == 1) {
            if(!schema.contains("Site")) {
                siteSchemaObj = schema.create("Site");
                siteSchemaObj.addField("id", String.class);
                siteSchemaObj.addField("path", String.class);
                siteSchemaObj.addField("hash", String.class);
                siteSchemaObj.addPrimaryKey("id");
            }
            // Links Client to Site with a list named sites, matching the Client.sites field.
            RealmObjectSchema clientSchemaObj = schema.get("Client");
            if(!clientSchemaObj.hasField("sites")) {
                clientSchemaObj.addRealmListField("sites", siteSchemaObj);
            }
            // Incrementing lets the next if block run in the same call. oldVersion 1 passes
            // through all four steps, while oldVersion 3 starts at the Localization step.
            oldVersion++;
        }

        if (oldVersion == 2) {
            if(!siteSchemaObj.hasField("name")) {
                siteSchemaObj.addField("name", String.class);
            }
            if(!siteSchemaObj.hasField("displayDesk")) {
                // boolean.class adds a primitive column that cannot hold null, matching the
                // boolean fields of Site.
                siteSchemaObj.addField("displayDesk", boolean.class);
            }
            if(!siteSchemaObj.hasField("displayDedicatedInformation")) {
                siteSchemaObj.addField("displayDedicatedInformation", boolean.class);
            }
            if(!siteSchemaObj.hasField("displayColor")) {
                siteSchemaObj.addField("displayColor", String.class);
            }
            if(!siteSchemaObj.hasField("displayLogo")) {
                siteSchemaObj.addField("displayLogo", String.class);
            }
            oldVersion++;
        }

        if (oldVersion == 3) {
            if(!localizationSchemaObj.hasField("specSeatDesk")) {
                localizationSchemaObj.addField("specSeatDesk", String.class);
            }
            if(!localizationSchemaObj.hasField("specSettingDesk")) {
                localizationSchemaObj.addField("specSettingDesk", String.class);
            }
            if(!localizationSchemaObj.hasField("typeDesk")) {
                localizationSchemaObj.addField("typeDesk", String.class);
            }
            if(!localizationSchemaObj.hasField("useDesk")) {
                localizationSchemaObj.addField("useDesk", String.class);
            }
            oldVersion++;
        }

        if (oldVersion == 4) {
            if(!siteSchemaObj.hasField("displayNavigation")) {
                siteSchemaObj.addField("displayNavigation", boolean.class);
            }
            oldVersion++;
        }
    }
}
