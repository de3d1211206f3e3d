package csm.cardiweb.com.csm.model2;

import com.google.a.a.c_2;

/**
 * Package-private, so its values reach other packages through Localization's getters.
 */
class SiteAttributes {

    /**
     * A primitive int, so an unset capacity reads 0 rather than null, unlike the String fields
     * below.
     */
    @c_2(a="CSM_CAPNOR")
    private int capnor;
    @c_2(a="CSM_NAT")
    private String nat;
    @c_2(a="CSM_ORG")
    private String org;
    @c_2(a="CSM_USE_OS")
    private String useOs;
    @c_2(a="CSM_USE_CS")
    private String useCs;
    @c_2(a="CSM_RES")
    private String res;
    @c_2(a="CSM_ROOM_DELIMITATION")
    private String roomDelimitation;
    @c_2(a="CSM_MGEST")
    private String mgest;
    @c_2(a="CSM_SPEC_SEAT_DESK")
    private String specSeatDesk;
    @c_2(a="CSM_SPEC_SETTING_DESK")
    private String specSettingDesk;
    @c_2(a="CSM_TYPE_DESK")
    private String typeDesk;
    @c_2(a="CSM_USE_DESK")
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
