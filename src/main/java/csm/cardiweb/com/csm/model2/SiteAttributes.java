/*
 * Package-private Gson model for the CSM_* attribute block of a Localization. Code outside this
 * package reaches it only through Localization's null-guarding getters. It uses the same keys as
 * SiteFilter, plus CSM_CAPNOR and CSM_ORG, which SiteFilter lacks.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;

class SiteAttributes {

    /**
     * A primitive int, so a missing CSM_CAPNOR gives 0. Localization.getCapnor boxes it to
     * Integer.
     */
    @SerializedName("CSM_CAPNOR")
    private int capnor;
    @SerializedName("CSM_NAT")
    private String nat;
    /**
     * Has no counterpart in SiteFilter, so FilterMatcher never compares it.
     */
    @SerializedName("CSM_ORG")
    private String org;
    @SerializedName("CSM_USE_OS")
    private String useOs;
    @SerializedName("CSM_USE_CS")
    private String useCs;
    @SerializedName("CSM_RES")
    private String res;
    @SerializedName("CSM_ROOM_DELIMITATION")
    private String roomDelimitation;
    @SerializedName("CSM_MGEST")
    private String mgest;
    @SerializedName("CSM_SPEC_SEAT_DESK")
    private String specSeatDesk;
    @SerializedName("CSM_SPEC_SETTING_DESK")
    private String specSettingDesk;
    @SerializedName("CSM_TYPE_DESK")
    private String typeDesk;
    @SerializedName("CSM_USE_DESK")
    private String useDesk;

    public int getCapnor() {
        return capnor;
    }
    public String getNat() {
        return nat;
    }
    public String getOrg() {
        return org;
    }
    public String getUseOs() {
        return useOs;
    }
    public String getUseCs() {
        return useCs;
    }
    public String getRes() {
        return res;
    }
    public String getRoomDelimitation() {
        return roomDelimitation;
    }
    public String getMgest() {
        return mgest;
    }
    public String getSpecSeatDesk() {
        return specSeatDesk;
    }
    public String getSpecSettingDesk() {
        return specSettingDesk;
    }
    public String getTypeDesk() {
        return typeDesk;
    }
    public String getUseDesk() {
        return useDesk;
    }

}
