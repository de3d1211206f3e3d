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

    void resetView();

    void removeBubble(String placeId);

    void showBubble(String placeId, String title, String capacity);

    void showHint(String str);

    void showItems(List<Reservation> list);

    void showCounts(Map<String, Integer> map);

    void showItemList(int i, String str, List<String> list, int i2);

    void showTitle(String str);

    void resumeMap();

    void pauseMap();

    void setLoading(boolean loading);

    void showStatus(String str);

    void showDetail(String str, String str2);

    void showLanguages(List<ChapterItem> list);

    void setChecked(String str, boolean checked);

    void setFlag(String str, boolean flag);

    void setEnabled(String str, boolean enabled);

    void showOptions(String str, List<String> list, int i);

    void showNames(List<String> list, int i);

    void dismissDialog();

    void clearList();

    void showWarning(String str);

    void finishView();
}
