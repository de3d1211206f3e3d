/*
 * Gson model for the attribute values a Computation filters on. FilterMatcher splits these fields
 * into two groups and combines each group under a different rule. A null or empty field means that
 * attribute is not set in the filter.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;

public class SiteFilter {

    /**
     * nat, useOs, useCs, res and roomDelimitation feed matchesSiteFilter, where every non-empty
     * value must match.
     */
    @SerializedName("CSM_NAT")
    private String nat;
    @SerializedName("CSM_USE_OS")
    private String useOs;
    @SerializedName("CSM_USE_CS")
    private String useCs;
    @SerializedName("CSM_RES")
    private String res;
    @SerializedName("CSM_ROOM_DELIMITATION")
    private String roomDelimitation;
    /**
     * specSeatDesk, specSettingDesk, typeDesk, useDesk and mgest feed matchesAttributeFilter,
     * where one non-empty matching value is enough.
     */
    @SerializedName("CSM_SPEC_SEAT_DESK")
    private String specSeatDesk;
    @SerializedName("CSM_SPEC_SETTING_DESK")
    private String specSettingDesk;
    @SerializedName("CSM_TYPE_DESK")
    private String typeDesk;
    @SerializedName("CSM_USE_DESK")
    private String useDesk;
    @SerializedName("CSM_MGEST")
    private String mgest;

    public String getNat() {
        return nat;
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
    public String getMgest() {
        return mgest;
    }


}
