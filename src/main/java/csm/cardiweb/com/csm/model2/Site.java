/*
 * Gson model for a site: id, name, path and hash, plus display settings for desks, dedicated
 * information, colour, logo and navigation. Preferences.getCurrentSite deserializes into the other
 * Site class, csm.model.Site, not this one.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;

public class Site {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("path")
    private String path;
    @SerializedName("hash")
    private String hash;
    /**
     * The three display flags are primitives, so any flag missing from the JSON reads as false.
     */
    @SerializedName("displayDesk")
    private boolean displayDesk;
    @SerializedName("displayDedicatedInformation")
    private boolean displayDedicatedInformation;
    /**
     * Colour and logo are kept as raw strings; this class neither parses nor checks them.
     */
    @SerializedName("displayColor")
    private String displayColor;
    @SerializedName("displayLogo")
    private String displayLogo;
    @SerializedName("displayNavigation")
    private boolean displayNavigation;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getHash() {
        return hash;
    }

    public boolean isDisplayDesk() {
        return displayDesk;
    }

    public boolean isDisplayDedicatedInformation() {
        return displayDedicatedInformation;
    }

    public String getDisplayColor() {
        return displayColor;
    }

    public String getDisplayLogo() {
        return displayLogo;
    }

    public boolean isDisplayNavigation() {
        return displayNavigation;
    }

}
