/*
 * Gson model for one node of a localization tree: result, code, name, path and type, an optional
 * SiteAttributes block, and child nodes of the same type. The attribute getters below flatten that
 * block onto the node, so callers never touch SiteAttributes directly.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Localization {
    @SerializedName("result")
    private String result;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("path")
    private String path;
    @SerializedName("type")
    private String type;
    @SerializedName("attributes")
    private SiteAttributes attributes;
    /**
     * Recursive: each child is a full Localization with its own attributes and children. A leaf
     * may hold null or an empty list, depending on the JSON.
     */
    @SerializedName("subLocalizations")
    private List<Localization> subLocalizations;

    public List<Localization> getSubLocalizations() {
        return subLocalizations;
    }

    public String getPath() {
        return path;
    }

    public String getResult(){
        return result;
    }

    public String getCode(){
        return code;
    }

    public String getName(){
        return name;
    }

    public String getType(){
        return type;
    }

    /**
     * Every attribute getter returns null when the "attributes" object is absent. For capnor, a
     * present block without CSM_CAPNOR still gives 0, because the underlying field is a primitive
     * int that is boxed here. So null means no block, and 0 may mean no value.
     */
    public Integer getCapnor() {
        return attributes != null ? attributes.getCapnor() : null;
    }
    public String getNat() {
        return attributes != null ? attributes.getNat() : null;
    }
    public String getOrg() {
        return attributes != null ? attributes.getOrg() : null;
    }
    public String getUseOs() {
        return attributes != null ? attributes.getUseOs() : null;
    }
    public String getUseCs() {
        return attributes != null ? attributes.getUseCs() : null;
    }
    public String getRes() {
        return attributes != null ? attributes.getRes() : null;
    }
    public String getRoomDelimitation() {
        return attributes != null ? attributes.getRoomDelimitation() : null;
    }
    public String getMgest() {
        return attributes != null ? attributes.getMgest() : null;
    }
    public String getSpecSeatDesk() {
        return attributes != null ? attributes.getSpecSeatDesk() : null;
    }
    public String getSpecSettingDesk() {
        return attributes != null ? attributes.getSpecSettingDesk() : null;
    }
    public String getTypeDesk() {
        return attributes != null ? attributes.getTypeDesk() : null;
    }
    public String getUseDesk() {
        return attributes != null ? attributes.getUseDesk() : null;
    }

}
