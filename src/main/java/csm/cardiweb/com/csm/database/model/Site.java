package csm.cardiweb.com.csm.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a site. Its fields match those added by the SchemaMigration steps from versions
 * 1, 2 and 4.
 */
public class Site extends RealmObject {

    /**
     * id has no setter here, only getId through j().
     */
    @PrimaryKey
    private String id;
    private String path;
    private String hash;
    private String name;
    private boolean displayDesk;
    private boolean displayDedicatedInformation;
    private String displayColor;
    private String displayLogo;
    private boolean displayNavigation;

    /**
     * j() reads id while j(String) writes displayLogo. Likewise f(String) sets path and f(boolean)
     * sets displayNavigation.
     */
    public String getId() { return j(); }

    public String getPath() { return k(); }

    public String getHash() { return l(); }

    public String getName() { return m(); }

    public boolean isDisplayDesk() { return n(); }

    public boolean isDisplayDedicatedInformation() { return o(); }

    public String getDisplayColor() { return p(); }

    public String getDisplayLogo() { return q(); }

    public boolean isDisplayNavigation() { return r(); }

    public void setPath(String path) { f(path); }

    public void setHash(String hash) { g(hash); }

    public void setName(String name) { h(name); }

    public void setDisplayDesk(boolean displayDesk) { d(displayDesk); }

    public void setDisplayDedicatedInformation(boolean displayDedicatedInformation) { e(displayDedicatedInformation); }

    public void setDisplayColor(String displayColor) { i(displayColor); }

    public void setDisplayLogo(String displayLogo) { j(displayLogo); }

    /**
     * Matches the field the version-4 migration step adds.
     */
    public void setDisplayNavigation(boolean displayNavigation) { f(displayNavigation); }

    public void d(boolean displayDesk) { this.displayDesk = displayDesk; }

    public void e(boolean displayDedicatedInformation) { this.displayDedicatedInformation = displayDedicatedInformation; }

    public void f(String path) { this.path = path; }

    public void f(boolean displayNavigation) { this.displayNavigation = displayNavigation; }

    public void g(String hash) { this.hash = hash; }

    public void h(String name) { this.name = name; }

    public void i(String displayColor) { this.displayColor = displayColor; }

    public String j() { return this.id; }

    public void j(String displayLogo) { this.displayLogo = displayLogo; }

    public String k() { return this.path; }

    public String l() { return this.hash; }

    public String m() { return this.name; }

    public boolean n() { return this.displayDesk; }

    public boolean o() { return this.displayDedicatedInformation; }

    public String p() { return this.displayColor; }

    public String q() { return this.displayLogo; }

    public boolean r() { return this.displayNavigation; }

   }
