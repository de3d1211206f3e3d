package csm.cardiweb.com.csm.screens.localization;

import csm.cardiweb.com.csm.model.ChapterItem;
import java.util.Comparator;

/**
 * A single shared comparator with no fields, whose order is whatever lambda$loadBooks$15 returns.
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
        return LocalizationPresenter.lambda$loadBooks$15((ChapterItem) obj, (ChapterItem) obj2);
    }
}
