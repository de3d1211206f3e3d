package csm.cardiweb.com.csm.screens.localization;

import csm.cardiweb.com.csm.model.ChapterItem;
import java.util.Comparator;

/**
 * A single shared comparator with no fields, ordering items by title as showSectionItems does.
 * Elements that are not ChapterItem throw ClassCastException.
 */
final /* synthetic */ class BookComparator implements Comparator {
    private static final BookComparator instance = new BookComparator();

    private BookComparator() {
    }

    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return ((ChapterItem) obj).getTitle().compareTo(((ChapterItem) obj2).getTitle());
    }
}
