/*
 * A node of a site tree keyed by path. Each Reservation owns its children, an optional sensor
 * status, a set of descriptive attributes filled in one call by setDetails, and three Occupancy
 * summaries. updateSummaries walks the tree depth first: it recomputes every child before folding
 * the child's summaries into the parent, and then adds the node's own place if that place passes
 * the filters. Equality rests on path alone, so two nodes with the same path compare equal
 * whatever their other fields hold.
 */
package csm.cardiweb.com.csm.model;

import java.util.ArrayList;
import java.util.List;

import csm.cardiweb.com.csm.model2.SiteFilter;
import csm.cardiweb.com.csm.session.FilterMatcher;

public class Reservation {

    /**
     * Type and status values are compared with equals, so that matching is case-sensitive; only
     * DEDICATED is compared with equalsIgnoreCase, against managementMode.
     */
    private static final String DESK = "DESK";
    private static final String BUSY = "BUSY";
    private static final String BLOCKED = "BLOCKED";
    private static final String DEDICATED = "DEDICATED";

    private String name;
    private final String path;
    private String type;
    private Integer capacity;
    private String title;
    private boolean selected;
    private String sensorStatus;
    /**
     * A final list owned by the node; getChildren returns it directly, so children added through
     * that list count in summaries just like those added with addChild.
     */
    private final List<Reservation> children = new ArrayList<>();

    private String nat;
    private String organization;
    private String useOs;
    private String useCs;
    private String res;
    private String roomDelimitation;
    private String managementMode;
    private String specSeatDesk;
    private String specSettingDesk;
    private String typeDesk;
    private String useDesk;
    private String mgest;

    /**
     * All three summaries are null until updateSummaries runs, and they stay null for any category
     * in which no place counted.
     */
    private Occupancy deskSummary;
    private Occupancy dedicatedSummary;
    private Occupancy spaceSummary;

    public Reservation(String path) {
        this.path = path;
    }

    public Reservation(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public Reservation(String name, String path, String type, Integer capacity) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.capacity = capacity;
    }

    /**
     * Replaces all twelve attributes at once; any argument may be null and is stored as it is.
     * organization and managementMode have no getter and are read only by belongsTo and
     * updateSummaries.
     */
    public void setDetails(String nat, String organization, String useOs, String useCs, String res, String roomDelimitation,
                           String managementMode, String specSeatDesk, String specSettingDesk, String typeDesk, String useDesk, String mgest) {
        this.nat = nat;
        this.organization = organization;
        this.useOs = useOs;
        this.useCs = useCs;
        this.res = res;
        this.roomDelimitation = roomDelimitation;
        this.managementMode = managementMode;
        this.specSeatDesk = specSeatDesk;
        this.specSettingDesk = specSettingDesk;
        this.typeDesk = typeDesk;
        this.useDesk = useDesk;
        this.mgest = mgest;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSensorStatus() {
        return sensorStatus;
    }

    public void setSensorStatus(String sensorStatus) {
        this.sensorStatus = sensorStatus;
    }

    public List<Reservation> getChildren() {
        return children;
    }

    public void addChild(Reservation child) {
        children.add(child);
    }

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

    public Occupancy getDeskSummary() {
        return deskSummary;
    }

    public Occupancy getDedicatedSummary() {
        return dedicatedSummary;
    }

    public Occupancy getSpaceSummary() {
        return spaceSummary;
    }

    /**
     * Whether the node has children that the list can show: any child when the site shows desks,
     * else only the children that are not desks.
     */
    public boolean hasNonDeskChildren(boolean canShowDesks) {
        // Stops at the first child that qualifies; a child with a null type counts as a non-desk.
        // Example: children DESK and DESK with canShowDesks false give false, and no children
        // always give false.
        for (Reservation child : children) {
            if (canShowDesks || !DESK.equals(child.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the occupancy of this node and of every node below it, from the sensor statuses
     * (sensorStatus) of the places under it. A place is a node with a sensor status: a DESK counts in
     * the desk summary (in the dedicated summary instead when showDetails is set and its management mode,
     * CSM_MGEST, is DEDICATED) if it matches one of the C filters; any other place (a room, a space)
     * counts in the space summary if it matches one of the P filters. A null filter list keeps every
     * place; an empty one keeps none. Each place counts as one: occupied when BUSY, blocked when
     * BLOCKED, free otherwise. A place is left out when it holds fewer people (CSM_CAPNOR, one when
     * not given) than minCapacity, when organization is set and the place belongs to another one (places
     * of no organisation are kept while common is set), or when it lies under none of the given
     * LEVEL paths or none of the given zone paths. A summary stays null when no place counts in it.
     */
    public void updateSummaries(boolean showDetails, List<SiteFilter> spaceFilters, List<SiteFilter> deskFilters, int minCapacity,
                                String organization, List<String> levelPaths, List<String> zonePaths, boolean common) {
        // Below a chosen floor or zone the whole subtree is inside that filter.
        List<String> levels = levelPaths != null && levelPaths.contains(path) ? null : levelPaths;
        // Zones follow the same rule: once this path is in zonePaths, null is passed down and
        // descendants skip the zone check. Example: with zonePaths [/S/Z1], node /S/Z1 and
        // everything under it can count, while a node at /S/Z2 keeps the list and is left out.
        List<String> zones = zonePaths != null && zonePaths.contains(path) ? null : zonePaths;
        // Reset first so that a second call does not add onto the previous totals.
        deskSummary = null;
        dedicatedSummary = null;
        spaceSummary = null;
        // Children are recomputed before their summaries are read, so one call on the root
        // refreshes the whole tree; recursion depth equals tree depth.
        for (Reservation child : children) {
            child.updateSummaries(showDetails, spaceFilters, deskFilters, minCapacity, organization, levels, zones, common);
            // add returns the other operand when one side is null, so a parent may share a child's
            // Occupancy instance; that is harmless because Occupancy is immutable.
            deskSummary = add(deskSummary, child.deskSummary);
            dedicatedSummary = add(dedicatedSummary, child.dedicatedSummary);
            spaceSummary = add(spaceSummary, child.spaceSummary);
        }
        // The early return keeps the subtree sums already gathered and drops only the node's own
        // place. levels or zones still being non-null means no listed path was met on the way
        // down. Capacity example: with minCapacity 4, capacity 2 or null (read as 1) is dropped;
        // minCapacity 0 or 1 keeps every capacity.
        if (sensorStatus == null || levels != null || zones != null || (capacity != null ? capacity : 1) < minCapacity
                || !belongsTo(organization, common)) {
            return;
        }
        // BUSY gives (occupied 1, capacity 1, blocked 0), BLOCKED gives (0, 1, 1) and any other
        // status gives (0, 1, 0). Three desks that are BUSY, BLOCKED and free sum to (1, 3, 1), so
        // getUsed is 2.
        Occupancy own = new Occupancy(BUSY.equals(sensorStatus) ? 1 : 0, 1, BLOCKED.equals(sensorStatus) ? 1 : 0);
        // A node that has both children and a status adds itself on top of the sums from its
        // children.
        if (DESK.equals(type)) {
            // Desks are checked with the attribute matcher (siteFilter false); all other places
            // are checked with the site matcher below.
            if (deskFilters == null || matchesAny(deskFilters, false)) {
                // Without showDetails, a dedicated desk counts as an ordinary desk, so
                // dedicatedSummary stays null across the whole tree for that call.
                if (showDetails && DEDICATED.equalsIgnoreCase(managementMode)) {
                    dedicatedSummary = add(dedicatedSummary, own);
                } else {
                    deskSummary = add(deskSummary, own);
                }
            }
        } else if (spaceFilters == null || matchesAny(spaceFilters, true)) {
            spaceSummary = add(spaceSummary, own);
        }
    }

    private boolean belongsTo(String organization, boolean common) {
        // Example: filter "north" matches a place whose organization is "NORTH", since case is
        // ignored; a place whose organization is null or empty follows common.
        if (organization == null) return true;
        if (this.organization == null || this.organization.isEmpty()) return common;
        return organization.equalsIgnoreCase(this.organization);
    }

    private boolean matchesAny(List<SiteFilter> filters, boolean siteFilter) {
        // Null entries are skipped, and an empty list returns false, which is why an empty filter
        // list counts no place; what a match means is left to FilterMatcher.
        for (SiteFilter filter : filters) {
            if (filter != null && (siteFilter ? FilterMatcher.matchesSiteFilter(this, filter) : FilterMatcher.matchesAttributeFilter(this, filter))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null-tolerant sum: null plus null is null, so a summary stays null until some place counts.
     * Example: (1, 3, 1) plus (0, 2, 0) gives (1, 5, 1).
     */
    private static Occupancy add(Occupancy first, Occupancy second) {
        if (first == null) return second;
        if (second == null) return first;
        return new Occupancy(first.getOccupied() + second.getOccupied(), first.getCapacity() + second.getCapacity(),
                first.getBlocked() + second.getBlocked());
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode both use only path and so agree; two nodes with null paths are
        // equal, and comparing getClass keeps subclass instances unequal to a Reservation.
        if (o == null || getClass() != o.getClass()) return false;
        Reservation that = (Reservation) o;
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
