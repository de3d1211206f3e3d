package csm.cardiweb.com.csm.screens.localization;

import csm.cardiweb.com.csm.model.ChapterItem;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.screens.base.ScreenView;
import java.util.List;
import java.util.Map;

/**
 * Callbacks a screen implements to render the localization flow, on top of ScreenView's methods.
 * The parameter names carry no meaning, so check the callers for what each string and int holds.
 */
interface LocalizationView extends ScreenView {
    void loadMap(String mapHash);

    void showDataNotUpdated();

    void removeBubble(String placeId);

    void showBubble(String placeId, String title, String capacity);

    void showHint(String str);

    void showItems(List<Reservation> list);

    void showCounts(Map<String, Integer> map);

    void showFilterDialog(int filterType, String title, List<String> list, int selectedId);

    void showTitle(String str);

    void resumeMap();

    void pauseMap();

    void setLoading(boolean loading);

    void showStatus(String str);

    void openFavorites(String sitePath, String siteName);

    void showLanguages(List<ChapterItem> list);

    void setChecked(String str, boolean checked);

    void setFlag(String str, boolean flag);

    void setEnabled(String str, boolean enabled);

    void showSectionDialog(String title, List<String> namesList, int selectedId);

    void showCapacityDialog(List<String> capacities, int selectedIndex);

    void showClientUnauthorized();

    void clearList();

    void showWarning(String str);

    void finishView();
}
