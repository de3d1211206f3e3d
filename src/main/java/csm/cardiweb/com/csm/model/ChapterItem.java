/*
 * One entry of a Section: a fixed title, computation type, SiteFilter and display level, plus an
 * enabled flag that callers can set or flip.
 */
package csm.cardiweb.com.csm.model;

import csm.cardiweb.com.csm.model2.SiteFilter;

public class ChapterItem {

    private final String title;
    private final String computationType;
    private final SiteFilter filters;
    private final String displayLevel;
    /**
     * Starts true, so every new item is enabled until setEnabled(false) or toggleEnabled runs.
     */
    private boolean enabled = true;

    public ChapterItem(String title, String computationType, SiteFilter filters, String displayLevel) {
        this.title = title;
        this.computationType = computationType;
        this.filters = filters;
        this.displayLevel = displayLevel;
    }

    public String getTitle() {
        return title;
    }

    public String getComputationType() {
        return computationType;
    }

    public SiteFilter getFilters() {
        return filters;
    }

    public String getDisplayLevel() {
        return displayLevel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Flips the flag, so two calls in a row restore the original value.
     */
    public void toggleEnabled() {
        enabled = !enabled;
    }
}
