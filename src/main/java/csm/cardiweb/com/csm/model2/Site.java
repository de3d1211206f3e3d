package csm.cardiweb.com.csm.model2;

import com.google.a.a.c_2;

/**
 * This type is separate from csm.cardiweb.com.csm.model.Site, which Preferences and UiHelper use.
 */
public class Site {

    @c_2(a="id")
    private String id;
    @c_2(a="name")
    private String name;
    @c_2(a="path")
    private String path;
    @c_2(a="hash")
    private String hash;
    /**
     * The three boolean flags are primitives, so they read false when never set.
     */
    @c_2(a="displayDesk")
    private boolean displayDesk;
    @c_2(a="displayDedicatedInformation")
    private boolean displayDedicatedInformation;
    @c_2(a="displayColor")
    private String displayColor;
    @c_2(a="displayLogo")
    private String displayLogo;
    @c_2(a="displayNavigation")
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
