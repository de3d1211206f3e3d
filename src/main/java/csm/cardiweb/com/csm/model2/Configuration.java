/*
 * Gson model for device configuration flags (reboot lock, idle lock and time, fingerprint,
 * organisation filter) plus the organisation string and the client list.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Configuration {
    /**
     * Boolean fields are objects, so a key missing from the JSON leaves them null. Unboxing a
     * getter result to boolean then throws NullPointerException.
     */
    @SerializedName("reboot_lock")
    private Boolean rebootLock;

    /**
     * JSON keys match case-sensitively, so these two need the capital I.
     */
    @SerializedName("Idle_lock")
    private Boolean idleLock;

    /**
     * A primitive int, so an absent "Idle_lock_time" reads as 0 rather than null.
     */
    @SerializedName("Idle_lock_time")
    private int idleLockTime;

    @SerializedName("finger_print")
    private Boolean fingerPrint;

    @SerializedName("org_filter")
    private Boolean orgFilter;

    @SerializedName("csm_org")
    private String csmOrg;

    @SerializedName("clients")
    private List<Client> clients;

    public List<Client> getClients() {
        return clients;
    }

    public Boolean getRebootLock() {
        return rebootLock;
    }

    public Boolean getIdleLock() {
        return idleLock;
    }

    public int getIdleLockTime() {
        return idleLockTime;
    }

    public Boolean getFingerPrint() {
        return fingerPrint;
    }

    public Boolean getOrgFilter() {
        return orgFilter;
    }

    public String getCsmOrg() {
        return csmOrg;
    }
}
