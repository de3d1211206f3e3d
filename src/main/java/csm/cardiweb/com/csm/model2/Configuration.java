package csm.cardiweb.com.csm.model2;

import com.google.a.a.c_2;

import java.util.List;

public class Configuration {
    /**
     * These Boolean wrappers may be null, and unboxing one in a condition then throws
     * NullPointerException.
     */
    @c_2(a="reboot_lock")
    private Boolean rebootLock;

    @c_2(a="Idle_lock")
    private Boolean idleLock;

    /**
     * This is a primitive int, so it reads 0 when never set.
     */
    @c_2(a="Idle_lock_time")
    private int idleLockTime;

    @c_2(a="finger_print")
    private Boolean fingerPrint;

    @c_2(a="org_filter")
    private Boolean orgFilter;

    @c_2(a="csm_org")
    private String csmOrg;

    @c_2(a="clients")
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
