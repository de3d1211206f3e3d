/*
 * Gson model for one labelled group of category groups; its label is a raw JSON object, and no
 * setters or constructor here fill the fields.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.List;

public class ActionGroup {
    @SerializedName("label")
    private JsonObject label;

    @SerializedName("actions")
    private List<CategoryGroup> actions;

    public JsonObject getLabel() {
        return label;
    }

    public List<CategoryGroup> getActions() {
        return actions;
    }
}
