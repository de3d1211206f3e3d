/*
 * Records one site as a Realm object keyed by id, with a path and a hash, a name, three display
 * switches, a display color and a display logo. Every public getter and setter only forwards to
 * the realmGet$ or realmSet$ accessor of the same field, which reads or writes the field. Client
 * keeps these objects in its sites list, and SchemaMigration adds the fields to older stored
 * schemas in stages.
 */
package csm.cardiweb.com.csm.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Site extends RealmObject {

    /**
     * id has no setter here, only getId through realmGet$id().
     */
    @PrimaryKey
    private String id;
    /**
     * path and hash are created with id in SchemaMigration's version-1 step. The version-2 step
     * adds name through displayLogo, and the version-4 step adds displayNavigation.
     */
    private String path;
    private String hash;
    private String name;
    /**
     * Primitive booleans, so these read false until set and can never be null.
     */
    private boolean displayDesk;
    private boolean displayDedicatedInformation;
    /**
     * Kept as plain strings; nothing in this class checks their format.
     */
    private String displayColor;
    private String displayLogo;
    private boolean displayNavigation;

    public String getId() { return realmGet$id(); }

    public String getPath() { return realmGet$path(); }

    public String getHash() { return realmGet$hash(); }

    public String getName() { return realmGet$name(); }

    public boolean isDisplayDesk() { return realmGet$displayDesk(); }

    public boolean isDisplayDedicatedInformation() { return realmGet$displayDedicatedInformation(); }

    public String getDisplayColor() { return realmGet$displayColor(); }

    public String getDisplayLogo() { return realmGet$displayLogo(); }

    public boolean isDisplayNavigation() { return realmGet$displayNavigation(); }

    public void setPath(String path) { realmSet$path(path); }

    public void setHash(String hash) { realmSet$hash(hash); }

    public void setName(String name) { realmSet$name(name); }

    public void setDisplayDesk(boolean displayDesk) { realmSet$displayDesk(displayDesk); }

    public void setDisplayDedicatedInformation(boolean displayDedicatedInformation) { realmSet$displayDedicatedInformation(displayDedicatedInformation); }

    public void setDisplayColor(String displayColor) { realmSet$displayColor(displayColor); }

    public void setDisplayLogo(String displayLogo) { realmSet$displayLogo(displayLogo); }

    public void setDisplayNavigation(boolean displayNavigation) { realmSet$displayNavigation(displayNavigation); }

    public void realmSet$displayDesk(boolean displayDesk) { this.displayDesk = displayDesk; }

    public void realmSet$displayDedicatedInformation(boolean displayDedicatedInformation) { this.displayDedicatedInformation = displayDedicatedInformation; }

    public void realmSet$path(String path) { this.path = path; }

    public void realmSet$displayNavigation(boolean displayNavigation) { this.displayNavigation = displayNavigation; }

    public void realmSet$hash(String hash) { this.hash = hash; }

    public void realmSet$name(String name) { this.name = name; }

    public void realmSet$displayColor(String displayColor) { this.displayColor = displayColor; }

    public String realmGet$id() { return this.id; }

    public void realmSet$displayLogo(String displayLogo) { this.displayLogo = displayLogo; }

    public String realmGet$path() { return this.path; }

    public String realmGet$hash() { return this.hash; }

    public String realmGet$name() { return this.name; }

    public boolean realmGet$displayDesk() { return this.displayDesk; }

    public boolean realmGet$displayDedicatedInformation() { return this.displayDedicatedInformation; }

    public String realmGet$displayColor() { return this.displayColor; }

    public String realmGet$displayLogo() { return this.displayLogo; }

    public boolean realmGet$displayNavigation() { return this.displayNavigation; }

   }
