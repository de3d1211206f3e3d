/*
 * One shared comparator with no state that orders Section objects by order and then by title.
 */
package csm.cardiweb.com.csm.screens.localization;

import java.util.Comparator;

import csm.cardiweb.com.csm.model.Section;

/**
 * Shared raw comparator; both arguments must be Section. Ordering is by order, then title, as loadSections sorts.
 */
final class SectionComparator implements Comparator
{
    private static final SectionComparator INSTANCE = new SectionComparator();

    private SectionComparator()
    {
    }

    public static Comparator get()
    {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        // Orders are compared by subtraction: orders 3 and 1 give 2, so 1 sorts first. A
        // difference outside int range overflows and flips the sign. Equal orders fall back to
        // case-sensitive title order.
        return ((Section) o1).getOrder() != ((Section) o2).getOrder() ? ((Section) o1).getOrder() - ((Section) o2).getOrder() : ((Section) o1).getTitle().compareTo(((Section) o2).getTitle());
    }

}
