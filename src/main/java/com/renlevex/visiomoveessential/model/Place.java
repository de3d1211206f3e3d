package com.renlevex.visiomoveessential.model;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Place parsed from JSON. Every field whose key is missing stays null, including categories.
 */
public class Place {

    private String id;
    private String name;
    private String icon;
    private String description;
    private HashSet<String> categories; /* json is "categories": [ "category_1", "category_2" ]*/
    private String layer;

    /**
     * Package-private no-argument form that leaves every field null.
     */
    Place(){
        id = null;
        name = null;
        icon = null;
        description = null;
        categories = null;
        layer = null;
    }

    /**
     * constructor
     *
     * @param pId   place ID
     * @param pJson place JSON object
     * @exception JSONException JSON parsing error
     */
    public Place(String pId, JSONObject pJson) throws JSONException {
        // pJson must not be null. With null as the optString fallback, a missing key stays null
        // instead of becoming an empty string.
        setId(pId);
        setName(pJson.optString("name", null));
        setIcon(pJson.optString("icon", null));
        setDescription(pJson.optString("description", null));
        // optJSONArray returns null when "categories" is missing or not an array, which leaves
        // categories null.
        setCategories(pJson.optJSONArray("categories"));
        setLayer( pJson.optString("layer", null));
    }

    /**
     * Sets place ID
     *
     * @param pId place ID
     */
    private void setId(String pId) { id = pId; }

    /**
     * Retrieves the place ID
     *
     * @return the place ID
     */
    public String getId(){ return id; }

    /**
     * Sets place name
     *
     * @param pName place name
     */
    public void setName(String pName) {
        name = pName;
    }

    /**
     * Retrieves the place name
     *
     * @return the place name
     */
    public String getName(){
        return name;
    }

    /**
     * Sets place icon
     *
     * @param pIcon place icon
     */
    public void setIcon(String pIcon) {
        icon = pIcon;
    }

    /**
     * Retrieves the place icon
     *
     * @return the icon place
     */

    public String getIcon(){
        return icon;
    }

    /**
     * Sets place description
     *
     * @param pDescription place description
     */
    public void setDescription(String pDescription) {
        description = pDescription;
    }

    /**
     * Retrieves the place description
     *
     * @return the place description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets place layer
     *
     * @param pLayer place layer
     */
    public void setLayer( String pLayer ) {
        layer = pLayer;
    }

    /**
     * Retrieves the place layer
     *
     * @return the place layer
     */
    public String getLayer() {
        return layer;
    }

    /**
     * Sets place categories
     *
     * @param pCategoriesArray categories array
     * @exception JSONException JSON parsing error
     */
    public void setCategories(JSONArray pCategoriesArray) throws JSONException {
        // A null array leaves the current set unchanged rather than clearing it, while a non-null
        // array replaces it. Duplicate names collapse into one entry, and order is not kept.
        if (pCategoriesArray != null) {
            categories = new HashSet<>();
            for (int i = 0; i < pCategoriesArray.length(); i++) {
                // The set is assigned before this loop, so a JSONException from getString leaves
                // categories holding only the entries added so far.
                categories.add(pCategoriesArray.getString(i));
            }
        }
    }

    /**
     * Retrieves the place categories
     *
     * @return the HashSet containing the place categories
     */
    public HashSet<String> getCategories() {
        // Returns the internal set, not a copy. It may be null.
        return categories;
    }
}
