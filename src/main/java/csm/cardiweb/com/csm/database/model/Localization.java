package csm.cardiweb.com.csm.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model holding a language value and four desk text fields.
 */
public class Localization extends RealmObject {

    /**
     * language has no setter in this class; b() reads it.
     */
    @PrimaryKey
    private String language;
    private String specSeatDesk;
    private String specSettingDesk;
    private String typeDesk;
    private String useDesk;

    /**
     * Only typeDesk has a public getter. e() reads typeDesk while e(String) writes specSeatDesk.
     */
    public String getTypeDesk() { return e(); }

    public void setSpecSeatDesk(String specSeatDesk) { e(specSeatDesk); }

    public void setSpecSettingDesk(String specSettingDesk) { f(specSettingDesk); }

    public void setTypeDesk(String typeDesk) { g(typeDesk); }

    public void setUseDesk(String useDesk) { h(useDesk); }

    public String b() { return this.language; }

    public String c() { return this.specSeatDesk; }

    public String d() { return this.specSettingDesk; }

    public String e() { return this.typeDesk; }

    public void e(String specSeatDesk) { this.specSeatDesk = specSeatDesk; }

    public String f() { return this.useDesk; }

    public void f(String specSettingDesk) { this.specSettingDesk = specSettingDesk; }

    public void g(String typeDesk) { this.typeDesk = typeDesk; }

    public void h(String useDesk) { this.useDesk = useDesk; }
}
