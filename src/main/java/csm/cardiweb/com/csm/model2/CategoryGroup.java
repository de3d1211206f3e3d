/*
 * Gson model for one category group: a JSON label, a sort order and a list of Computation entries,
 * each read back through getters.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.List;

public class CategoryGroup {

    @SerializedName("label")
    private JsonObject label;

    /**
     * When "order" is missing from the JSON, this primitive stays 0.
     */
    @SerializedName("order")
    private int order;

    @SerializedName("categories")
    private List<Computation> categories;

    public JsonObject getLabel() {
        return label;
    }

    public int getOrder() {
        return order;
    }

    public List<Computation> getCategories() {
        return categories;
    }

}
