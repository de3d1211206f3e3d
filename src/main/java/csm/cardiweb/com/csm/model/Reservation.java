package csm.cardiweb.com.csm.model;

import java.util.ArrayList;
import java.util.List;

import csm.cardiweb.com.csm.model2.SiteFilter;
import csm.cardiweb.com.csm.session.FilterMatcher;

public class Reservation {

    private static final String DESK = "DESK";
    private static final String BUSY = "BUSY";
    private static final String BLOCKED = "BLOCKED";
    private static final String DEDICATED = "DEDICATED";

    private String name;
    private final String ticketKey;
    private String type;
    private Integer duration;
    private String title;
    private boolean selected;
    private String periodType;
    private final List<Reservation> children = new ArrayList<>();

    private String status;
    private String organization;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String reference;
    private String note;
    private String code;
    private String label;
    private String comment;
    private String occupancy;

    private Occupancy deskSummary;
    private Occupancy roomSummary;
    private Occupancy periodSummary;

    public Reservation(String ticketKey) {
        this.ticketKey = ticketKey;
    }

    public Reservation(String name, String ticketKey) {
        this.name = name;
        this.ticketKey = ticketKey;
    }

    public Reservation(String name, String ticketKey, String type, Integer duration) {
        this.name = name;
        this.ticketKey = ticketKey;
        this.type = type;
        this.duration = duration;
    }

    public void setDetails(String status, String organization, String startDate, String endDate, String startTime, String endTime,
                           String reference, String note, String code, String label, String comment, String occupancy) {
        this.status = status;
        this.organization = organization;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.reference = reference;
        this.note = note;
        this.code = code;
        this.label = label;
        this.comment = comment;
        this.occupancy = occupancy;
    }

    public String getName() {
        return name;
    }

    public String getTicketKey() {
        return ticketKey;
    }

    public String getType() {
        return type;
    }

    public Integer getDuration() {
        return duration;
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

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public List<Reservation> getChildren() {
        return children;
    }

    public void addChild(Reservation child) {
        children.add(child);
    }

    public String getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNote() {
        return note;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getComment() {
        return comment;
    }

    public String getOccupancy() {
        return occupancy;
    }

    public Occupancy getDeskSummary() {
        return deskSummary;
    }

    public Occupancy getRoomSummary() {
        return roomSummary;
    }

    public Occupancy getPeriodSummary() {
        return periodSummary;
    }

    /**
     * Whether the node has children that the list can show: any child when the site shows desks,
     * else only the children that are not desks.
     */
    public boolean hasNonDeskChildren(boolean canShowDesks) {
        for (Reservation child : children) {
            if (canShowDesks || !DESK.equals(child.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the occupancy of this node and of every node below it, from the sensor statuses
     * (periodType) of the places under it. A place is a node with a sensor status: a DESK counts in
     * the desk summary (in the room summary instead when showDetails is set and its management mode,
     * CSM_MGEST, is DEDICATED) if it matches one of the C filters; any other place (a room, a space)
     * counts in the period summary if it matches one of the P filters. A null filter list keeps every
     * place; an empty one keeps none. Each place counts as one: occupied when BUSY, blocked when
     * BLOCKED, free otherwise. A place is left out when it holds fewer people (CSM_CAPNOR, one when
     * not given) than capacity, when organization is set and the place belongs to another one (places
     * of no organisation are kept while common is set), or when it lies under none of the given
     * LEVEL paths or none of the given zone paths. A summary stays null when no place counts in it.
     */
    public void updateSummaries(boolean showDetails, List<SiteFilter> periodFilters, List<SiteFilter> deskFilters, int capacity,
                                String organization, List<String> levelPaths, List<String> zonePaths, boolean common) {
        // Below a chosen floor or zone the whole subtree is inside that filter.
        List<String> levels = levelPaths != null && levelPaths.contains(ticketKey) ? null : levelPaths;
        List<String> zones = zonePaths != null && zonePaths.contains(ticketKey) ? null : zonePaths;
        deskSummary = null;
        roomSummary = null;
        periodSummary = null;
        for (Reservation child : children) {
            child.updateSummaries(showDetails, periodFilters, deskFilters, capacity, organization, levels, zones, common);
            deskSummary = add(deskSummary, child.deskSummary);
            roomSummary = add(roomSummary, child.roomSummary);
            periodSummary = add(periodSummary, child.periodSummary);
        }
        if (periodType == null || levels != null || zones != null || (duration != null ? duration : 1) < capacity
                || !belongsTo(organization, common)) {
            return;
        }
        Occupancy own = new Occupancy(BUSY.equals(periodType) ? 1 : 0, 1, BLOCKED.equals(periodType) ? 1 : 0);
        if (DESK.equals(type)) {
            if (deskFilters == null || matchesAny(deskFilters, false)) {
                if (showDetails && DEDICATED.equalsIgnoreCase(reference)) {
                    roomSummary = add(roomSummary, own);
                } else {
                    deskSummary = add(deskSummary, own);
                }
            }
        } else if (periodFilters == null || matchesAny(periodFilters, true)) {
            periodSummary = add(periodSummary, own);
        }
    }

    private boolean belongsTo(String organization, boolean common) {
        if (organization == null) return true;
        if (this.organization == null || this.organization.isEmpty()) return common;
        return organization.equalsIgnoreCase(this.organization);
    }

    private boolean matchesAny(List<SiteFilter> filters, boolean siteFilter) {
        for (SiteFilter filter : filters) {
            if (filter != null && (siteFilter ? FilterMatcher.matchesSiteFilter(this, filter) : FilterMatcher.matchesAttributeFilter(this, filter))) {
                return true;
            }
        }
        return false;
    }

    private static Occupancy add(Occupancy first, Occupancy second) {
        if (first == null) return second;
        if (second == null) return first;
        return new Occupancy(first.getOccupied() + second.getOccupied(), first.getCapacity() + second.getCapacity(),
                first.getBlocked() + second.getBlocked());
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        Reservation that = (Reservation) o;
        return ticketKey != null ? ticketKey.equals(that.ticketKey) : that.ticketKey == null;
    }

    @Override
    public int hashCode() {
        return ticketKey != null ? ticketKey.hashCode() : 0;
    }
}
