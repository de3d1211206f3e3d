package csm.cardiweb.com.csm.model2;

import com.google.a.a.c_2;

/**
 * FilterMatcher treats a null or empty value here as no constraint in matchesSiteFilter but as no
 * match in matchesAttributeFilter. The keys repeat those of SiteAttributes except CSM_CAPNOR and
 * CSM_ORG.
 */
public class SiteFilter {

    @c_2(a="CSM_NAT")
    private String nat;
    @c_2(a="CSM_USE_OS")
    private String useOs;
    @c_2(a="CSM_USE_CS")
    private String useCs;
    @c_2(a="CSM_RES")
    private String res;
    @c_2(a="CSM_ROOM_DELIMITATION")
    private String roomDelimitation;
    @c_2(a="CSM_SPEC_SEAT_DESK")
    private String specSeatDesk;
    @c_2(a="CSM_SPEC_SETTING_DESK")
    private String specSettingDesk;
    @c_2(a="CSM_TYPE_DESK")
    private String typeDesk;
    @c_2(a="CSM_USE_DESK")
    private String useDesk;
    @c_2(a="CSM_MGEST")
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
