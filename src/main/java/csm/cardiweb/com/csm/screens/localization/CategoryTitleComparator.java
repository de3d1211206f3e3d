/*
 * Supplies one shared comparator with no state that orders ChapterItem objects by their titles.
 */
package csm.cardiweb.com.csm.screens.localization;

import csm.cardiweb.com.csm.model.ChapterItem;
import java.util.Comparator;

/**
 * A single shared comparator with no fields, ordering items by title as showSectionItems does.
 * Elements that are not ChapterItem throw ClassCastException.
 */
final class CategoryTitleComparator implements Comparator {
    private static final CategoryTitleComparator instance = new CategoryTitleComparator();

    private CategoryTitleComparator() {
    }

    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // String.compareTo compares char values and is case-sensitive, so "Zone" sorts before
        // "atrium". A null title throws NullPointerException.
        return ((ChapterItem) o1).getTitle().compareTo(((ChapterItem) o2).getTitle());
    }
}
