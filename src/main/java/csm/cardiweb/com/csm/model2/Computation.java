/*
 * Gson model for one computation entry: a JSON label, a type string, a SiteFilter of attribute
 * values to match, and a display level.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class Computation {
    /**
     * FilterMatcher.getLocalizedLabel reads this object by language-code keys.
     */
    @SerializedName("label")
    private JsonObject label;
    @SerializedName("computationType")
    private String computationType;
    /**
     * Passed to FilterMatcher's matchesSiteFilter and matchesAttributeFilter, which read different
     * groups of its fields.
     */
    @SerializedName("filters")
    private SiteFilter filters;
    @SerializedName("displayLevel")
    private String displayLevel;

    public JsonObject getLabel() {
        return label;
    }

    public String getComputationType() {
        return computationType;
    }

    public SiteFilter getFilters() {
        return filters;
    }
    public String getDisplayLevel(){
        return  displayLevel;
    }

}
