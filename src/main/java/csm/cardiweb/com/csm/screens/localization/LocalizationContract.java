/*
 * Lists the operations the localization screen drives: attaching the view, loading a section, map
 * and selection handling, filters, favorites, moving through the tree, and reading the visible
 * nodes.
 */
package csm.cardiweb.com.csm.screens.localization;

import csm.cardiweb.com.csm.model.Reservation;

import java.util.List;

/**
 * What the localization screen asks of its presenter. The presenter receives its view through
 * attachView.
 */
interface LocalizationContract {

    void attachView(LocalizationView view);
    void detachView();
    void loadSection(String sitePath, String siteName, int index);
    void resume();
    void pause();
    void toggleMapMode();
    void onMapLoaded();
    void selectItem(String placeId);
    void clearSelection();
    void showFavorites();
    void refresh();
    void showSectionPicker();
    /**
     * SectionChoiceListener calls this with the unboxed dialog choice.
     */
    void selectSection(int index);
    void showCapacityPicker();
    void setCapacity(int position);
    void toggleCategory(int index);
    List<String> getOrgNames();
    void showOrgFilter();
    void showFloorFilter();
    void showZoneFilter();
    /**
     * FilterChoiceListener passes its bound filter type as type and the chosen dialog value as
     * value.
     */
    void onFilterChanged(int type, int value);
    void loadData();
    void drillDown(String nodeCode);
    void setFavorite(String nodeCode, boolean isFav);
    void onBack();
    void navigateUp();
    List<Reservation> getVisibleNodes();
    void setIncludeCommon(boolean checked);
}
