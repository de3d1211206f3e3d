/*
 * One shared comparator that orders Reservation objects by name.
 */
package csm.cardiweb.com.csm.screens.localization;

import java.util.Comparator;

import csm.cardiweb.com.csm.model.Reservation;

/**
 * Shared raw comparator; both arguments must be Reservation. Ordering is by name, as the
 * presenter's filterVisible sorts.
 */
final class ReservationNameComparator implements Comparator
{
    private static final ReservationNameComparator INSTANCE = new ReservationNameComparator();

    private ReservationNameComparator()
    {
    }

    public static Comparator get()
    {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        // Uses case-sensitive String.compareTo on getName, so "B" sorts before "a". A null name
        // throws NullPointerException.
        return ((Reservation) o1).getName().compareTo(((Reservation) o2).getName());
    }

}
