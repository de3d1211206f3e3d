package csm.cardiweb.com.csm.database.model;

import io.realm.m;
import io.realm.v;

/**
 * Realm model holding a language value and four desk text fields.
 */
public class Localization extends v implements m {

    /**
     * language has no setter in this class; b() reads it.
     */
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

    @Override
    public String b() { return this.language; }

    @Override
    public String c() { return this.specSeatDesk; }

    @Override
    public String d() { return this.specSettingDesk; }

    @Override
    public String e() { return this.typeDesk; }

    @Override
    public void e(String specSeatDesk) { this.specSeatDesk = specSeatDesk; }

    @Override
    public String f() { return this.useDesk; }

    @Override
    public void f(String specSettingDesk) { this.specSettingDesk = specSettingDesk; }

    @Override
    public void g(String typeDesk) { this.typeDesk = typeDesk; }

    @Override
    public void h(String useDesk) { this.useDesk = useDesk; }
}
