/*
 * Shows one site's localization list and its map, and acts as the view for a LocalizationContract
 * presenter created in onCreate. User input is forwarded to the presenter: toolbar buttons,
 * filters, list rows, map taps and pull to refresh. The presenter calls back the show, set and map
 * methods to update widgets, open RadioChoiceDialog pickers or leave the screen. Map bubbles let
 * the user pick a route origin and destination, held in originPlaceId and destinationPlaceId until
 * requestRoute sends both to the map and clears them. dialogOpen keeps at most one picker open,
 * and the static placeColors keeps the last colors drawn.
 */
package csm.cardiweb.com.csm.screens.localization;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.csm.realtime.R;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;
import com.renlevex.visiomoveessential.interfaces.VMEMapListener;
import com.renlevex.visiomoveessential.model.VMEPosition;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model.ChapterItem;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.screens.base.AbstractActivity;
import csm.cardiweb.com.csm.screens.base.DividerItemDecoration;
import csm.cardiweb.com.csm.screens.favorites.FavoritesActivity;
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.session.DialogHelper;
import csm.cardiweb.com.csm.session.Preferences;
import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.session.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view, the map listener, the list adapter listener, the map's hierarchy
 * listener and the route callback, so all of those callbacks land on this instance.
 */
public class LocalizationDisplayActivity extends AbstractActivity implements
        LocalizationView,
        VMEMapListener,
        LocalizationListAdapter.AdapterListener,
        ViewGroup.OnHierarchyChangeListener,
        VMEComputeRouteInterface.ComputeRouteCallback{

    @BindView(R.id.back_button) View backButton;
    @BindView(R.id.arrow_back) ImageView arrowBackImage;
    @BindView(R.id.back_button_text) TextView backButtonText;
    @BindView(R.id.toolbar_logo) ImageView toolbarImage;
    @BindView(R.id.action_button) ImageView actionButton;
    @BindView(R.id.action_title) TextView actionTitle;
    @BindView(R.id.how_many_value) TextView capacityValue;
    @BindView(R.id.action_label) TextView actionLabel;
    @BindView(R.id.list_layout) View listLayout;
    @BindView(R.id.dedicated_label) TextView dedicatedLabel;
    @BindView(R.id.workstation_label) TextView workstationLabel;
    @BindView(R.id.header_back_button) TextView headerBack;
    @BindView(R.id.header_localization_path) TextView localizationPath;
    @BindView(R.id.top_filter_layout) LinearLayout topFilterLayout;
    @BindView(R.id.map_layout) RelativeLayout mapLayout;
    @BindView(R.id.map_button) ImageView mapButton;
    @BindView(R.id.map) VMEMapView map;
    @BindView(R.id.swipe_layout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.commun_button) FilterButton communButton;
    @BindView(R.id.localization_list) RecyclerView localizationList;
    @BindView(R.id.filter_layout) LinearLayout filterLayout;
    @BindView(R.id.orga_filter) FilterButton orgaFilter;
    @BindView(R.id.floor_filter) FilterButton floorFilter;
    @BindView(R.id.third_filter) FilterButton thirdFilter;
    @BindView(R.id.refresh_button) RelativeLayout refreshButton;
    /**
     * Six category buttons. showCategories fills them in this order and hides those left without a
     * category.
     */
    @BindViews({R.id.button_cat1, R.id.button_cat2, R.id.button_cat3,
            R.id.button_cat4, R.id.button_cat5, R.id.button_cat6})
    List<FilterButton> categoryButtons;

    LocalizationListAdapter adapter;
    /**
     * Attached in onCreate before any other presenter call and detached in onDestroy.
     */
    LocalizationContract presenter;
    /**
     * Set when a picker dialog opens and reset by that dialog's dismiss listener, so the section,
     * capacity and filter dialogs never stack.
     */
    boolean dialogOpen = false;
    /**
     * Static, so it outlives this instance. onCreate resets it to null, and showPlaceColors replaces it
     * with the last map it drew.
     */
    static Map<String, Integer> placeColors = null;
    /**
     * Place ids picked as route start and end from map bubbles. requestRoute resets both to null
     * once it sends a route request.
     */
    String originPlaceId = null;
    String destinationPlaceId = null;

    @Override
    protected int getLayoutResource() {
        // Every id the view binder looks up must exist in this layout, or binding fails.
        return R.layout.activity_localization_display;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are used right after this call, so the fields must already be bound when it
        // returns.
        super.onCreate(savedInstanceState);

        actionButton.setVisibility(View.VISIBLE);
        actionButton.setImageResource(R.drawable.ic_star_border);
        // Default tint, replaced below when the current site has a theme color.
        actionButton.setColorFilter(ContextCompat.getColor(getBaseContext(),
                R.color.envColor));

        adapter = new LocalizationListAdapter();
        adapter.setListener(this);
        localizationList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false));
        localizationList.setAdapter(adapter);
        localizationList.addItemDecoration(new DividerItemDecoration(this));

        presenter = new LocalizationPresenter();
        // Attached before the first presenter call, so callbacks the presenter makes from
        // loadSection onward reach this activity.
        presenter.attachView(this);

        communButton.setText(R.string.common);
        communButton.setSelectedState(true);
        // Common places start included, matching the common button that is shown selected just above.
        presenter.setIncludeCommon(true);
        // Reads the button's selection when the listener fires and passes it on, so toggling the
        // button includes or drops common places.
        communButton.setListener(() -> presenter.setIncludeCommon(communButton.isSelected()));
        // Cleared on every new instance so colors from an earlier screen are not carried over
        // through the static field.
        placeColors = null;
        String sitePath = null;
        String siteName = null;
        // With no intent, or with missing extras, the section loads with a null path and name and
        // action 0.
        int action = 0;

        if(getIntent() != null) {
            sitePath = getIntent().getStringExtra("site_path");
            siteName = getIntent().getStringExtra("site_name");
            action = getIntent().getIntExtra("action", 0);
        }
        presenter.loadSection(sitePath, siteName, action);

        backButton.setVisibility(View.VISIBLE);
        // The toolbar back button finishes at once, unlike the system back key, which goes through
        // presenter.onBack.
        backButton.setOnClickListener(v -> finish());

        // The spinner is stopped immediately, so pull to refresh shows no progress indicator while
        // loadData runs.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            presenter.loadData();
        });
        Site site = ClientStore.getInstance().getCurrentSite();
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, so the
        // theme color must be in an accepted form such as #RRGGBB.
        if (site != null && site.getThemeColor() != null) {
            UiHelper.setStatusBarColor(LocalizationDisplayActivity.this, site.getThemeColor());
            arrowBackImage.setColorFilter(Color.parseColor(site.getThemeColor()));
            backButtonText.setTextColor(Color.parseColor(site.getThemeColor()));
            mapButton.setColorFilter(Color.parseColor(site.getThemeColor()));
            actionButton.setColorFilter(Color.parseColor(site.getThemeColor()));
            headerBack.setTextColor(Color.parseColor(site.getThemeColor()));
            localizationPath.setTextColor(Color.parseColor(site.getThemeColor()));
            topFilterLayout.setBackgroundColor(Color.parseColor(site.getThemeColor()));
            filterLayout.setBackgroundColor(Color.parseColor(site.getThemeColor()));
        }

        // Preselects the stored organisation when the org filter is enabled. Matching is against
        // the upper-cased stored value, and the match's index is sent for filter type 1.
        String storedOrg = Preferences.getInstance().getString("csm_org", null);
        Boolean isFilterDisplayed = Preferences.getInstance().getBoolean("org_filter", false);

        if (storedOrg != null && isFilterDisplayed) {
            List<String> names = presenter.getOrgNames();
            // For example, names [NORTH, SOUTH] with the stored value south match SOUTH at index 1
            // and call onFilterChanged(1, 1). The loop does not stop at the first match, so each
            // equal name triggers its own call.
            if (names.contains(storedOrg.toUpperCase())) {
                int i = 0;
                for (String name : names) {
                    if (name.equals(storedOrg.toUpperCase())) {
                        presenter.onFilterChanged(1, i);
                        // setActive(false) makes onClickOrgFilter ignore taps, so the preselected
                        // organisation can't be changed from this screen.
                        orgaFilter.setActive(false);
                        orgaFilter.setSelectedState(true);
                        orgaFilter.setBackground(getDrawable(R.drawable.rectangle_rounded_white_border));
                        orgaFilter.setBackground(getDrawable(R.drawable.rectangle_rounded_white));
                    }
                    i++;
                }
            }
        }

        UiHelper.loadSiteLogo(this, toolbarImage);

        // Lets onChildViewAdded and onChildViewRemoved see the map's navigation view come and go.
        map.setOnHierarchyChangeListener(this);
        // Resumed last, after the presenter has the section, filters and listeners set up above.
        presenter.resume();
    }

    @Override
    public void onUnlocked() {
        presenter.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen only closes when the presenter decides to, for
        // example by calling finishView.
        presenter.onBack();
    }

    @OnClick({R.id.header_back_button, R.id.header_localization_path})
    public void onClickBackPath() {
        presenter.navigateUp();
    }

    @OnClick(R.id.map_button)
    public void onClickMapButton() {
        presenter.toggleMapMode();
    }

    @OnClick(R.id.action_button)
    public void onClickToolbarActionButton() {
        presenter.showFavorites();
    }

    @OnClick(R.id.action_layout)
    public void onClickAction() {
        presenter.showSectionPicker();
    }

    @OnClick(R.id.how_many_layout)
    public void onClickCapacity() {
        presenter.showCapacityPicker();
    }

    @OnClick(R.id.orga_filter)
    public void onClickOrgFilter() {
        // Taps are ignored while the filter is inactive, as after the stored-organisation
        // preselection in onCreate.
        if (orgaFilter.isActive()) {
            presenter.showOrgFilter();
        }
    }

    @OnClick(R.id.floor_filter)
    public void onClickFloorFilter() {
        presenter.showFloorFilter();
    }

    @OnClick(R.id.third_filter)
    public void onClickThirdFilter() {
        presenter.showZoneFilter();
    }

    @OnClick(R.id.refresh_button)
    public void onClickRefresh() {
        // Clears any picked route origin or destination before reloading, so the next bubble pick
        // starts a new route.
        clearRouteEnds();
        presenter.loadData();
    }

    @Override
    public void onItemClicked(String nodeCode) {
        presenter.drillDown(nodeCode);
    }

    @Override
    public void onFavouriteChanged(String nodeCode, boolean favourite) {
        presenter.setFavorite(nodeCode, favourite);
    }

    @Override
    public void showItems(List<Reservation> items) {
        adapter.setItems(items);
    }

    /**
     * Makes the map visible and loads the map with that hash, with this activity
     * receiving the map's callbacks.
     */
    @Override
    public void loadMap(String mapHash) {
        mapLayout.setVisibility(View.VISIBLE);
        map.setVisibility(View.VISIBLE);
        mapButton.setVisibility(View.VISIBLE);
        map.setMapHash(mapHash);
        map.loadMap();
        // The listener receives mapDidLoad, which tells the presenter the map is ready, and
        // mapDidSelectPlace for taps on places.
        map.setMapListener(this);
    }

    @Override
    public void resumeMap() {
        map.onResume();
    }

    @Override
    public void pauseMap() {
        map.onPause();
    }

    @Override
    public void showMapMode(boolean mapMode) {
        logEvent(mapMode ? "Map" : "List");

        // In map mode the path header, pull to refresh and floor filter are disabled, and they are
        // enabled again in list mode.
        headerBack.setEnabled(!mapMode);
        localizationPath.setEnabled(!mapMode);
        swipeRefreshLayout.setEnabled(!mapMode);
        floorFilter.setEnabled(!mapMode);

        mapButton.setImageResource(mapMode ? R.drawable.ic_list : R.drawable.ic_map);

        // The map stays visible in both modes, and the list layout slides over it or away from it.
        mapLayout.setVisibility(View.VISIBLE);
        map.setVisibility(View.VISIBLE);
        map.clearAnimation();

        // The list moves left by the map's width to uncover the map, for example -1080 px for a
        // 1080 px wide map, and returns to 0 for list mode, over 300 ms. A map not yet laid out
        // has width 0, so the list would not move.
        listLayout.animate().translationX(mapMode ? -map.getWidth() : 0).setDuration(300);
    }

    @Override
    public void showPlaceColors(Map<String, Integer> colors) {
        try {
            List<Reservation> visibleNodes = presenter.getVisibleNodes();

            List<String> placeIds = map.queryAllPlaceIDs();

            // Matching relies on Reservation.equals treating a Reservation built from just the
            // place id as equal to a visible node.
            for (String placeId : placeIds) {
                // Visible Areas colors
                if (visibleNodes.contains(new Reservation(placeId))) {
                    map.setPlaceColor(placeId, ResourceUtils.getColor(R.color.white_dark));
                }
            }
            // Applied after the neutral pass, so a place that appears in colors ends up with its
            // given color.
            for (Map.Entry<String, Integer> entry : colors.entrySet()) {
                map.setPlaceColor(entry.getKey(), entry.getValue());
            }
            // The previous map is emptied before the static field is pointed at the new one.
            if(placeColors != null) {
                placeColors.clear();
            }
            placeColors = colors;
        }
        catch (Exception e) {
            // Any failure, including a null colors map, is logged rather than thrown, and places
            // colored before the failure keep their color.
            Log.e(getClass().getSimpleName(), "Exception raised during setPlaceColor with " +
                    (colors != null ? colors.size()+"" : "null") +
                    " items on the map", e);
        }
    }



    @Override
    public void showBubble(String placeId, String title, String capacity) {
        // The bubble is keyed by placeId on the map, so removeBubble(placeId) can take it away
        // again.
        attachBubble(createBubbleView(title, capacity), placeId);
    }


    @Override
    public void removeBubble(String placeId) {
        if (placeId != null) {
            map.removeOverlayView(placeId);
        }
    }

    @Override
    public void showTitle(String title) {
        actionTitle.setText(title);
    }

    @Override
    public void showSectionTitle(String title) {
        actionLabel.setText(title);
    }

    @Override
    public void showCapacity(String capacity) {
        capacityValue.setText(capacity);
    }


    @Override
    public void showCategories(List<ChapterItem> categories) {
        // Fills buttons in order and skips categories past the sixth. For example, 8 categories
        // show the first six, while 4 categories fill buttons 0 to 3 and the loop below hides 4
        // and 5.
        for (int i = 0; i < categories.size(); i++) {
            if (i < categoryButtons.size()) {
                final int index = i;
                FilterButton categoryButton = categoryButtons.get(i);
                categoryButton.setVisibility(View.VISIBLE);
                categoryButton.setText(categories.get(i).getTitle());
                // index is a final copy of i, so each button toggles its own category position.
                categoryButton.setListener(() -> presenter.toggleCategory(index));
                // Every shown category starts selected.
                categoryButton.setSelectedState(true);
            }
        }
        if (categories.size() < categoryButtons.size()) {
            for (int i = categories.size(); i < categoryButtons.size(); i++) {
                // INVISIBLE rather than GONE, so hidden buttons keep their space in the row.
                categoryButtons.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showPath(String path) {
        localizationPath.setText(path);
    }

    @Override
    public void showDedicated() {
        dedicatedLabel.setVisibility(View.VISIBLE);
        workstationLabel.setText(R.string.localization_type_shared);
        // Switches the list to show dedicated places, and the workstation label text changes to
        // the shared type.
        adapter.enableDedicated();
    }

    @Override
    public void showSectionDialog(String title, List<String> namesList, int selectedId) {
        if (!dialogOpen) {
            dialogOpen = true;
            RadioChoiceDialog dialog = new RadioChoiceDialog();
            dialog.setDismissListener(dialogInterface -> dialogOpen = false);
            dialog.setChoiceListener(SectionChoiceListener.of(presenter));
            dialog.setTitle(title);
            dialog.setChoices(namesList);
            dialog.setSelectedId(selectedId);
            dialog.show(getSupportFragmentManager(), LocalizationDisplayActivity.class.getSimpleName());
        }
    }


    @Override
    public void showCapacityDialog(List<String> capacities, int selectedIndex) {
        if (!dialogOpen) {
            dialogOpen = true;
            RadioChoiceDialog dialog = new RadioChoiceDialog();
            dialog.setDismissListener(dialogInterface -> dialogOpen = false);
            dialog.setChoiceListener(CapacityChoiceListener.of(presenter));
            dialog.setTitle(getString(R.string.localization_capacity));
            dialog.setChoices(capacities);
            dialog.setSelectedId(selectedIndex);
            dialog.show(getSupportFragmentManager(), LocalizationDisplayActivity.class.getSimpleName());
        }
    }

    /**
     * filterType names the filter whose choice changed. onCreate uses 1 for the org filter.
     */
    @Override
    public void showFilterDialog(int filterType, String title, List<String> choices, int selectedId) {
        if (!dialogOpen) {
            dialogOpen = true;
            RadioChoiceDialog dialog = new RadioChoiceDialog();
            dialog.setDismissListener(dialogInterface -> dialogOpen = false);
            // The lambda captures filterType, so the chosen index is reported for the same filter
            // that opened the dialog.
            dialog.setChoiceListener(index -> presenter.onFilterChanged(filterType, index));
            dialog.setTitle(title);
            dialog.setChoices(choices);
            dialog.setSelectedId(selectedId);
            dialog.show(getSupportFragmentManager(), LocalizationDisplayActivity.class.getSimpleName());
        }
    }

    @Override
    public void setOrgFilter(String label, boolean selected) {
        orgaFilter.setText(label);
        orgaFilter.setSelectedState(selected);
    }

    @Override
    public void setFloorFilter(String label, boolean selected) {
        floorFilter.setText(label);
        floorFilter.setSelectedState(selected);
    }

    @Override
    public void setZoneFilter(String label, boolean selected) {
        thirdFilter.setText(label);
        thirdFilter.setSelectedState(selected);
    }

    /**
     * After the info dialog, goes home with the back stack cleared above it, empties both stores
     * and finishes. lockEnabled is turned off before leaving, as in openFavorites.
     */
    @Override
    public void showClientUnauthorized() {
        DialogHelper.showDialog(this,
                getString(R.string.info_dialog_title),
                getString(R.string.parameters_error_client_unauthorized),
                dialogInterface -> {
                    // Client no longer authorized: back to home with cleared data
                    Intent intent = new Intent(this, HomeActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and closes
                    // the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    lockEnabled = false;
                    startActivity(intent);
                    ClientStore.getInstance().clearClients();
                    LocalizationRepository.getInstance().clearDatabase();
                    finish();
                });
    }

    @Override
    public void showDataNotUpdated() {
        // Depending on the button pressed, the shown list is emptied or the presenter refreshes.
        // null is passed for the listener slot before those two.
        DialogHelper.showConfirmDialog(this,
                getString(R.string.warning_dialog_title),
                getString(R.string.localization_error_data_not_updated),
                getString(R.string.button_yes),
                getString(R.string.button_no),
                null,
                (dialogInterface, which) -> adapter.setItems(new ArrayList<>()),
                (dialogInterface, which) -> presenter.refresh());
    }

    @Override
    public void openFavorites(String sitePath, String siteName) {
        Intent intent = new Intent(this, FavoritesActivity.class);
        // Uses the same extra keys this activity reads in onCreate.
        intent.putExtra("site_path", sitePath);
        intent.putExtra("site_name", siteName);
        // Cleared before starting the next screen, as in showClientUnauthorized.
        lockEnabled = false;
        startActivity(intent);
    }

    @Override
    public void finishView() {
        finish();
    }


    @Override
    public void mapReadyForPlaceUpdate(VMEMapView vmeMapView) {
        // Nothing to do
    }

    @Override
    public void mapDidLoad(VMEMapView vmeMapView) {
        // Tells the presenter the map has finished loading, once loadMap has made this activity
        // the map's listener.
        presenter.onMapLoaded();
    }

    @Override
    public boolean mapDidSelectPlace(VMEMapView vmeMapView, String placeId, VMEPosition vmePosition) {
        presenter.selectItem(placeId);
        return true;
    }

    @Override
    public boolean computeRouteDidFinish(VMEMapView vmeMapView, VMEComputeRouteInterface.RouteRequest routeRequest, VMEComputeRouteInterface.RouteResult routeResult) {
        return true;
    }

    @Override
    public void computeRouteDidFail(VMEMapView vmeMapView, VMEComputeRouteInterface.RouteRequest routeRequest, String error) {
        // The error text from the map is not shown, and the user gets a generic itinerary error
        // instead.
        DialogHelper.showDialog(this,
                getString(R.string.info_dialog_title),
                getString(R.string.error_map_itinerary),
                null);
    }

    /**
     * A map child whose resource entry name is "navigationView" hides the filter bars and refresh
     * button, and onChildViewRemoved restores them. Children without an id (View.NO_ID) are skipped. An id
     * with no resource entry throws NotFoundException, which is logged.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        try {
            // The NO_ID check comes first because getResourceEntryName has no entry to return for
            // it.
            if (child.getId() != View.NO_ID &&
                    getResources().getResourceEntryName(child.getId())
                            .equals("navigationView")) {
                topFilterLayout.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
            }
        }
        catch (Resources.NotFoundException e) {
            Log.e(getClass().getSimpleName(), "Ressource not found", e);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        try {
            if (child.getId() != View.NO_ID &&
                    getResources().getResourceEntryName(child.getId())
                            .equals("navigationView")) {
                // Mirrors onChildViewAdded, so the bars and refresh button come back when the
                // navigation view leaves.
                topFilterLayout.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
            }
        }
        catch (Resources.NotFoundException e) {
            Log.e(getClass().getSimpleName(), "Ressource not found", e);
        }
    }


    /**
     * The bubble's close button clears the presenter's selection. getCurrentSite must not be null
     * here, unlike in onCreate, where it is checked.
     */
    private View createBubbleView(String title, String capacity) {
        BubbleView newView = new BubbleView(this);
        newView.setBubbleTitle(title);
        newView.setBubbleCapacity(capacity);
        newView.setBubbleCloseListener(v -> presenter.clearSelection());
        newView.setOriginDestinationVisible(ClientStore.getInstance().getCurrentSite()
                .isItineraryEnabled());
        return newView;
    }

    /**
     * The overlay is keyed by placeId so removeBubble(placeId) can remove it. The camera then
     * moves to the place, keeping the current heading, with 200 in the first padding slot and 0 in
     * the rest.
     */
    private void attachBubble(View view, String placeId){
        // instanceof already rejects null, so only a BubbleView is attached.
        if (view != null && view instanceof BubbleView) {
            BubbleView bubbleView = (BubbleView) view;
            // Origin and destination buttons get listeners only when the site has itineraries
            // enabled, matching the visibility createBubbleView gives them.
            if(ClientStore.getInstance().getCurrentSite().isItineraryEnabled()){
                setBubbleListeners(bubbleView, placeId);
            }

            map.addOverlayView(placeId, view, placeId);

            VMEMapInterface.CameraUpdate cameraUpdate;
            // location (domain) is a Place
            cameraUpdate = VMEMapInterface.CameraUpdate.newPlaceIDHeadingPadding(placeId,
                    VMEMapInterface.CameraHeading.newCurrent(),
                    200,0,0,0);

            map.animateCamera(cameraUpdate);
        }
    }


    /**
     * Sets both route buttons from the current route ends and gives each a listener. Either tap
     * removes this bubble 500 ms later through a Handler created on the calling thread. For
     * example, with A picked as origin, tapping destination on B's bubble sets B, and requestRoute
     * then sends A to B, removes both bubbles and clears both ends.
     */
    private void setBubbleListeners(BubbleView view, String placeId) {
        Handler handler = new Handler();
        // Shows the origin button as selected when this place is already the origin.
        view.setBubbleOriginState(originPlaceId != null && originPlaceId.equals(placeId));
        view.setBubbleOriginListener(() -> {
            handler.postDelayed(RemoveBubbleRunnable.of(this, placeId), 500);
            // The place was the destination: it becomes the origin instead
            if (destinationPlaceId != null && destinationPlaceId.equals(placeId)
                    && view.isDestinationSelected()) {
                originPlaceId = placeId;
                destinationPlaceId = null;
                view.setBubbleDestinationState(false);
            } else {
                // Reads the bubble's origin state when the listener runs: if selected, this place
                // stays the origin, otherwise the origin is cleared. A route is sent only once
                // both ends are set.
                originPlaceId = view.isOriginSelected() ? placeId : null;
                requestRoute();
            }
        });

        view.setBubbleDestinationState(destinationPlaceId != null &&
                destinationPlaceId.equals(placeId));
        view.setBubbleDestinationListener(() -> {
            handler.postDelayed(RemoveBubbleRunnable.of(this, placeId), 500);
            // The place was the origin: it becomes the destination instead
            if (originPlaceId != null && originPlaceId.equals(placeId)
                    && view.isOriginSelected()) {
                destinationPlaceId = placeId;
                originPlaceId = null;
                view.setBubbleOriginState(false);
            } else {
                // Mirrors the origin case for the destination, using the bubble's destination
                // state.
                destinationPlaceId = view.isDestinationSelected() ? placeId : null;
                requestRoute();
            }
        });

    }

    /**
     * Does nothing until both ends are set. It then asks the map for a fastest route from the
     * origin to the single destination, and the outcome arrives in computeRouteDidFinish or
     * computeRouteDidFail.
     */
    final void requestRoute() {
        if(originPlaceId != null && destinationPlaceId != null) {
            VMEComputeRouteInterface.RouteRequest routeRequest =
                    new VMEComputeRouteInterface.RouteRequest(
                            VMEComputeRouteInterface.
                                    RouteRequestType.FASTEST,
                            VMEComputeRouteInterface.
                                    RouteDestinationsOrder.OPTIMAL);
            routeRequest.setOrigin(originPlaceId);
            routeRequest.addDestination(destinationPlaceId);

            map.computeRoute(routeRequest, this);

            // Removed after the request is sent, while both ids are still set, which is why
            // clearRouteEnds must come last.
            removeBubble(originPlaceId);
            removeBubble(destinationPlaceId);
            clearRouteEnds();
        }
    }

    private void clearRouteEnds() {
        originPlaceId = null;
        destinationPlaceId = null;
    }




}
