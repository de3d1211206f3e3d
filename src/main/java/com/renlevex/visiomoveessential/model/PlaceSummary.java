package com.renlevex.visiomoveessential.model;

import org.json.JSONObject;

/**
 * Lightweight place view holding only ID, name and icon.
 */
public class PlaceSummary {

    private String id;
    private String name;
    private String icon;

    public PlaceSummary(){
        id = null;
        name = null;
        icon = null;
    }
    /**
     * constructor
     *
     * @param pId   place ID
     * @param pJson place JSON object
     */
    public PlaceSummary(String pId, JSONObject pJson) {
        // pJson must not be null. A missing "name" or "icon" leaves that field null rather than an
        // empty string, because null is the optString fallback.
        setId(pId);
        setName(pJson.optString("name", null));
        setIcon(pJson.optString("icon", null));
    }

    /**
     * Sets place ID
     *
     * @param pId place ID
     */
    private void setId(String pId) { id = pId; }

    /**
     * Sets place name
     *
     * @param pName place name
     */
    private void setName(String pName) {
        name = pName;
    }

    /**
     * Sets place icon
     *
     * @param pIcon place icon
     */
    private void setIcon(String pIcon) {
        icon = pIcon;
    }

    /**
     * Retrieves the place ID
     *
     * @return the place ID
     */
    public String getId(){ return id; }

    /**
     * Retrieves the place name
     *
     * @return the place name
     */
    public String getName(){ return name; }

    /**
     * Retrieves the place icon
     *
     * @return the place icon
     */
    public String getIcon(){ return icon; }
}
