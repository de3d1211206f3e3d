/*
 * Stores per-language desk wording as a Realm object keyed by language, with text fields for seat
 * spec, setting spec, desk type and desk use. The four text fields are written through public
 * setters that forward to realmSet$ accessors and are read back through realmGet$ accessors.
 */
package csm.cardiweb.com.csm.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Localization extends RealmObject {

    /**
     * language has no setter in this class; realmGet$language() reads it.
     */
    @PrimaryKey
    private String language;
    /**
     * SchemaMigration's version-3 step adds these four fields to older stored schemas, skipping
     * any field that already exists.
     */
    private String specSeatDesk;
    private String specSettingDesk;
    private String typeDesk;
    private String useDesk;

    /**
     * Only typeDesk has a public getter.
     */
    public String getTypeDesk() { return realmGet$typeDesk(); }

    public void setSpecSeatDesk(String specSeatDesk) { realmSet$specSeatDesk(specSeatDesk); }

    public void setSpecSettingDesk(String specSettingDesk) { realmSet$specSettingDesk(specSettingDesk); }

    public void setTypeDesk(String typeDesk) { realmSet$typeDesk(typeDesk); }

    public void setUseDesk(String useDesk) { realmSet$useDesk(useDesk); }

    public String realmGet$language() { return this.language; }

    public String realmGet$specSeatDesk() { return this.specSeatDesk; }

    public String realmGet$specSettingDesk() { return this.specSettingDesk; }

    public String realmGet$typeDesk() { return this.typeDesk; }

    public void realmSet$specSeatDesk(String specSeatDesk) { this.specSeatDesk = specSeatDesk; }

    public String realmGet$useDesk() { return this.useDesk; }

    public void realmSet$specSettingDesk(String specSettingDesk) { this.specSettingDesk = specSettingDesk; }

    public void realmSet$typeDesk(String typeDesk) { this.typeDesk = typeDesk; }

    public void realmSet$useDesk(String useDesk) { this.useDesk = useDesk; }
}
