package csm.cardiweb.com.csm.database2;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.f;
import io.realm.t;

/**
 * Upgrades the stored schema one version at a time, taking old versions 1 through 4 up to 5.
 */
public class SchemaMigration implements t {

    // Each step upgrades the schema by one version, so older databases pass through every later step
    @Override
    public void a(f realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.k();
        RealmObjectSchema siteSchemaObj = schema.a("Site");
        RealmObjectSchema localizationSchemaObj = schema.a("Localization");

        if(oldVersion == 1) {
            // Every field and class is added only when absent, so a schema that already has some
            // of them passes without duplicates.
            if(!schema.c("Site")) {
                schema.b("Site");
                siteSchemaObj.a("id", String.class);
                siteSchemaObj.a("path", String.class);
                siteSchemaObj.a("hash", String.class);
                siteSchemaObj.c("id");
            }
            RealmObjectSchema clientSchemaObj = schema.a("Client");
            if(!clientSchemaObj.a("sites")) {
                clientSchemaObj.a("sites", siteSchemaObj);
            }
            // The increment lets the next block run: a version-1 file goes through all four steps
            // and ends at 5.
            oldVersion++;
        }

        if (oldVersion == 2) {
            if(!siteSchemaObj.a("name")) {
                siteSchemaObj.a("name", String.class);
            }
            if(!siteSchemaObj.a("displayDesk")) {
                siteSchemaObj.a("displayDesk", boolean.class);
            }
            if(!siteSchemaObj.a("displayDedicatedInformation")) {
                siteSchemaObj.a("displayDedicatedInformation", boolean.class);
            }
            if(!siteSchemaObj.a("displayColor")) {
                siteSchemaObj.a("displayColor", String.class);
            }
            if(!siteSchemaObj.a("displayLogo")) {
                siteSchemaObj.a("displayLogo", String.class);
            }
            oldVersion++;
        }

        if (oldVersion == 3) {
            if(!localizationSchemaObj.a("specSeatDesk")) {
                localizationSchemaObj.a("specSeatDesk", String.class);
            }
            if(!localizationSchemaObj.a("specSettingDesk")) {
                localizationSchemaObj.a("specSettingDesk", String.class);
            }
            if(!localizationSchemaObj.a("typeDesk")) {
                localizationSchemaObj.a("typeDesk", String.class);
            }
            if(!localizationSchemaObj.a("useDesk")) {
                localizationSchemaObj.a("useDesk", String.class);
            }
            oldVersion++;
        }

        // Last step. Versions 5 and above match no block and are left as they are.
        if (oldVersion == 4) {
            if(!siteSchemaObj.a("displayNavigation")) {
                siteSchemaObj.a("displayNavigation", boolean.class);
            }
            oldVersion++;
        }
    }
}
