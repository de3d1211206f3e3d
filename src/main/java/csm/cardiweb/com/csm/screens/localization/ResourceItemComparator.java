package csm.cardiweb.com.csm.screens.localization;

import java.util.Comparator;

import csm.cardiweb.com.csm.model.Reservation;

/**
 * Shared raw comparator; both arguments must be Reservation. Ordering comes entirely from
 * compareResourceItems.
 */
final class ResourceItemComparator implements Comparator
{
    private static final ResourceItemComparator INSTANCE = new ResourceItemComparator();

    private ResourceItemComparator()
    {
    }

    public static Comparator get()
    {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return LocalizationPresenter.compareResourceItems((Reservation) o1, (Reservation) o2);
    }

}
