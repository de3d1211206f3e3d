/*
 * Display settings of a site held as a flat object: id, path, name, a theme colour, a logo path
 * and three flags. The getters expose the flags under other names, such as canShowDesks for
 * displayDesk and isItineraryEnabled for displayNavigation.
 */
package csm.cardiweb.com.csm.model;

public class Site {

    private String id;
    private String path;
    private String name;
    private boolean displayDesk;
    private boolean displayDedicatedInformation;
    private String displayColor;
    private String displayLogo;
    private boolean displayNavigation;

    /**
     * Leaves id and name null and every flag false; such a Site still works as a lookup key, since
     * equality uses only path.
     */
    public Site(String path) {
        this.path = path;
    }

    public Site(String id, String path, String hash, String name, boolean displayDesk, boolean displayDedicatedInformation, String displayColor, String displayLogo, boolean displayNavigation) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.displayDesk = displayDesk;
        this.displayDedicatedInformation = displayDedicatedInformation;
        this.displayColor = displayColor;
        this.displayLogo = displayLogo;
        this.displayNavigation = displayNavigation;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean canShowDesks() {
        return displayDesk;
    }

    public boolean canShowDedicatedInformation() {
        return displayDedicatedInformation;
    }

    public String getThemeColor() {
        return displayColor;
    }

    public String getLogoPath() {
        return displayLogo;
    }

    public boolean isItineraryEnabled() {
        return displayNavigation;
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode use path, not id, so two Site objects with the same path but
        // different ids or settings are equal, and a null path equals another null path.
        if (o == null || getClass() != o.getClass()) return false;
        Site site = (Site) o;
        return path != null ? path.equals(site.path) : site.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
