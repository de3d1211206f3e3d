package csm.cardiweb.com.csm.database.model;

import io.realm.v;
import io.realm.z;

/**
 * Realm model for a site. Its fields match those added by the SchemaMigration steps from versions
 * 1, 2 and 4.
 */
public class Site extends v implements z {

    /**
     * id has no setter here, only getId through j().
     */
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

    @Override
    public void d(boolean displayDesk) { this.displayDesk = displayDesk; }

    @Override
    public void e(boolean displayDedicatedInformation) { this.displayDedicatedInformation = displayDedicatedInformation; }

    @Override
    public void f(String path) { this.path = path; }

    @Override
    public void f(boolean displayNavigation) { this.displayNavigation = displayNavigation; }

    @Override
    public void g(String hash) { this.hash = hash; }

    @Override
    public void h(String name) { this.name = name; }

    @Override
    public void i(String displayColor) { this.displayColor = displayColor; }

    @Override
    public String j() { return this.id; }

    @Override
    public void j(String displayLogo) { this.displayLogo = displayLogo; }

    @Override
    public String k() { return this.path; }

    @Override
    public String l() { return this.hash; }

    @Override
    public String m() { return this.name; }

    @Override
    public boolean n() { return this.displayDesk; }

    @Override
    public boolean o() { return this.displayDedicatedInformation; }

    @Override
    public String p() { return this.displayColor; }

    @Override
    public String q() { return this.displayLogo; }

    @Override
    public boolean r() { return this.displayNavigation; }

   }
