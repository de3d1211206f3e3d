/*
 * Immutable count of places: occupied, total capacity and blocked, with the number in use derived
 * from them.
 */
package csm.cardiweb.com.csm.model;

public class Occupancy {

    public enum OccupancyStatus { FREE, ALMOST_FULL, BUSY, OFF_PERIOD }

    private final int occupied;
    private final int capacity;
    private final int blocked;

    /**
     * Values are stored as given, without range checks. Example: occupied 3, capacity 10 and
     * blocked 2 give getUsed 5, which leaves 5 free.
     */
    public Occupancy(int occupied, int capacity, int blocked) {
        this.occupied = occupied;
        this.capacity = capacity;
        this.blocked = blocked;
    }

    public int getOccupied() {
        return occupied;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getBlocked() {
        return blocked;
    }

    /**
     * The places that are not free: occupied or blocked.
     */
    public int getUsed() {
        return occupied + blocked;
    }
}
