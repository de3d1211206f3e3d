/*
 * Drives a localization screen that lists places or colours them on a map by occupancy.
 * loadSection reads category sections from the current client's JSON description and filter names
 * from LocalizationRepository. resume then calls loadData, which fetches sensor statuses, stores
 * them in the repository and calls refresh to rebuild the navigation path of Reservation nodes.
 * Each change of category, capacity, filter or path runs applyFilters, which recomputes summaries
 * on the path root, and then either lists the current node's children or colours map places.
 * attachView must come before loadSection, and loadSection before resume, because they use the
 * view, the sections and the current site.
 */
package csm.cardiweb.com.csm.screens.localization;

import com.csm.realtime.R;

import com.google.gson.Gson;

import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.network.LocalizationApi;
import csm.cardiweb.com.csm.model2.ActionGroup;
import csm.cardiweb.com.csm.model2.CategoryGroup;
import csm.cardiweb.com.csm.model2.Computation;
import csm.cardiweb.com.csm.model2.SensorStatus;
import csm.cardiweb.com.csm.model2.SiteFilter;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.database.model.Localization;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model.ChapterItem;
import csm.cardiweb.com.csm.model.Occupancy;
import csm.cardiweb.com.csm.model.Playlist;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.model.Section;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.session.FilterMatcher;
import csm.cardiweb.com.csm.session.Preferences;
import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.TokenRefresher;
import csm.cardiweb.com.csm.session.network.NoConnectivityException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LocalizationPresenter implements LocalizationContract {

	private LocalizationApi localizationApi;
	/**
	 * Holds the load and colouring subscriptions. Once detachView unsubscribes it, RxJava 1
	 * unsubscribes any subscription added later at once, so a detached presenter runs no further
	 * loads.
	 */
	private rx.subscriptions.CompositeSubscription disposables = new rx.subscriptions.CompositeSubscription();

	/**
	 * Set by loadSections when the site can show dedicated information. It lets dedicated
	 * summaries make a child visible in the list and is passed to updateSummaries.
	 */
	private boolean showDetails;
	private List<Reservation> currentNodes;
	/**
	 * Cleared by showMapOnce, so the automatic switch to map mode happens after the first load
	 * only.
	 */
	private boolean firstLoad = true;
	private boolean mapMode = false;
	/**
	 * True when COMPARTMENT localizations exist. It is false when BUILDING ones are used instead,
	 * which changes the zone filter titles.
	 */
	private boolean useZones = true;
	/**
	 * Set by onMapLoaded. Until then, entering map mode shows the path title but colours nothing.
	 */
	private boolean mapLoaded = false;
	private boolean hasMap;
	private boolean includeCommon;

	/**
	 * 0 lets the next 401 start a token refresh, and 1 means a refresh was started. Any response
	 * that takes neither 401 branch resets it to 0.
	 */
	int retryState = 0;
	// The access token that a started refresh replaces; cleared when that refresh fails
	private String refreshedToken;
	/**
	 * Wanted place count, kept in 1..20 by the capacity picker and passed to updateSummaries.
	 */
	private int capacity = 1;
	/**
	 * Maps a floor name to the level codes of that floor. loadFilterOptions fills it from LEVEL
	 * localizations.
	 */
	private Map<String, List<String>> levelMap;
	/**
	 * Maps a zone name (or a building name when no compartments exist) to its codes, for the zone
	 * filter.
	 */
	private Map<String, List<String>> compartmentMap;
	private int sectionIndex;
	/**
	 * Each filter index points into its name list. The last position is the appended All entry,
	 * which means no filter.
	 */
	private int orgIndex;
	private int zoneIndex;
	private int floorIndex;
	private String sitePath;
	private String siteName;
	private List<String> floorNames = new ArrayList<>();
	private List<String> orgNames;
	private List<String> zoneNames = new ArrayList<>();
	private List<Section> sections;
	private Section currentSection;

	/**
	 * Display levels of the enabled categories, rebuilt by applyFilters. Map colouring and
	 * selectItem collect nodes whose type equals one of these.
	 */
	List<String> selectedCodes;
	/**
	 * Navigation stack. Index 0 is the root on which summaries are computed, and the last entry is
	 * the node whose children are listed.
	 */
	List<Reservation> path = new ArrayList<>();
	LocalizationView view;
	/**
	 * Place id of the place whose bubble is shown, or null.
	 */
	private String selectedItem;

	LocalizationPresenter() {
		localizationApi = CSMApplication.getInstance().getLocalizationApi();
	}

	@Override
	public void attachView(final LocalizationView view) {
		this.view = view;
	}

	@Override
	public void detachView() {
		disposables.unsubscribe();
		view = null;
	}

	/**
	 * Sections are loaded before the index is checked, and an index beyond the section list leaves
	 * sectionIndex and currentSection unchanged.
	 */
	@Override
	public void loadSection(String sitePath, String siteName, int index) {
		this.sitePath = sitePath;
		this.siteName = siteName;
		this.view.showTitle(ResourceUtils.getString(R.string.localization_parameter_title));
		this.view.showCapacity(String.valueOf(capacity));
		loadSections();
		if (index < sections.size()) {
			sectionIndex = index;
			currentSection = sections.get(sectionIndex);
			showSectionItems();
		}
		loadFilterOptions();


		Playlist playlist = ClientStore.getInstance().getCurrentClient();
		Site site = null;
		// A client with a single site uses it directly. Otherwise, the site whose path equals
		// sitePath is used, if present.
		if (playlist.getItems() != null) {
			if (playlist.getItems().size() == 1) {
				site = playlist.getItems().get(0);
				ClientStore.getInstance().setCurrentSite(site);
			} else if (sitePath != null && playlist.getItems().contains(new Site(sitePath))) {
				site = playlist.getItems().get(playlist.getItems().indexOf(new Site(sitePath)));
				ClientStore.getInstance().setCurrentSite(site);
			}
		}

		if (site != null && site.getName() != null) {
			// hasMap makes resume and pause reach the map and lets showMapOnce switch to the map after
			// the first load.
			hasMap = true;
			this.view.loadMap(site.getName());
		}

	}

	/**
	 * Each resume reloads data from the server, after resuming the map if one was loaded.
	 */
	@Override
	public void resume() {
		if (hasMap) {
			view.resumeMap();
		}
		loadData();
	}

	@Override
	public void pause() {
		if (hasMap) {
			view.pauseMap();
		}
	}

	/**
	 * The view is told of the new mode even when the path is empty, and in that case nothing else
	 * is redrawn.
	 */
	@Override
	public void toggleMapMode() {
		mapMode = !mapMode;
		view.showMapMode(mapMode);
		if (path == null || path.isEmpty())
			return;

		// In map mode the path shows the root title. Nodes are coloured only after
		// onMapLoaded has been called.
		if (mapMode) {
			view.showPath(path.get(0).getTitle());
			if (mapLoaded) {
				applyFilters();
				loadVisibleNodes();
			}
		} else {
			// Back in list mode, updateView redraws the current node's children, and then the
			// title is set to the current node.
			updateView();
			view.showPath(path.get(path.size() - 1).getTitle());
		}
	}

	/**
	 * If map mode was entered before the map finished loading, the colouring that toggleMapMode
	 * skipped is done here.
	 */
	@Override
	public void onMapLoaded() {
		mapLoaded = true;
		if (mapMode) {
			applyFilters();
			loadVisibleNodes();
		}
	}

	@Override
	public void selectItem(String placeId) {
		// The previous selection is passed to removeBubble before the new one is shown.
		if (selectedItem != null) {
			view.removeBubble(selectedItem);
		}
		// Only places of the selected display levels under the path root can get a bubble, and an
		// unknown placeId shows none.
		if (!path.isEmpty()) {
			List<Reservation> nodes = collectMatchingNodes(path.get(0), selectedCodes);
			if (nodes.contains(new Reservation(placeId))) {
				Reservation node = nodes.get(nodes.indexOf(new Reservation(placeId)));
				String capacityText;
				if (node.getDeskSummary() != null || node.getDedicatedSummary() != null) {
					Occupancy desk = node.getDeskSummary();
					Occupancy dedicated = node.getDedicatedSummary();
					if (desk == null) desk = new Occupancy(0, 0, 0);
					if (dedicated == null) dedicated = new Occupancy(0, 0, 0);
					int capa = desk.getCapacity() + dedicated.getCapacity();
					int occu = desk.getOccupied() + dedicated.getOccupied();
					int block = desk.getBlocked() + dedicated.getBlocked();
					// Free places are capacity minus occupied and blocked. A missing summary
					// counts as zero. For example, desks with capacity 10, 4 occupied and 1
					// blocked, plus dedicated desks with capacity 2 and none used, gives "7" of "12".
					capacityText = ResourceUtils.getFormattedString(R.string.map_capacity_detailed, new Object[]{String.valueOf(capa - (occu + block)), String.valueOf(capa)});
				} else {
					// Without desk or dedicated summaries, the node's own capacity is shown as a
					// plain number.
					capacityText = String.valueOf(node.getCapacity());
				}

				view.showBubble(placeId, node.getName(), capacityText);
				selectedItem = placeId;
			}
		}
	}

	@Override
	public void clearSelection() {
		view.removeBubble(selectedItem);
		selectedItem = null;
	}

	@Override
	public void showFavorites() {
		view.openFavorites(sitePath, siteName);
	}

	/**
	 * Runs each time a load ends. The first time it builds the path, and later it resolves the
	 * existing path again against the freshly stored records.
	 */
	@Override
	public void refresh() {
		if (path.isEmpty()) {
			// On the first refresh, the path starts at the domain matching sitePath, or at the
			// repository root when there is no site path.
			if (sitePath != null) {
				addDomainNodes(LocalizationRepository.getInstance().getRoot());
			} else {
				addToPath(LocalizationRepository.getInstance().getRoot());
			}
			updateView();

		} else {
			rebuildPath();
		}
		// currentNodes, returned by getVisibleNodes, holds every descendant of the root that is
		// not a structural node.
		if (path != null && !path.isEmpty()) {
			currentNodes = collectDescendants(path.get(0));
		}
	}

	/**
	 * Titles follow the sorted section order, so the chosen position indexes sections directly.
	 */
	@Override
	public void showSectionPicker() {
		List<String> options = new ArrayList<>();
		for (Section section : sections) {
			options.add(section.getTitle());
		}
		view.showSectionDialog(ResourceUtils.getString(R.string.localization_parameter_title), options, sectionIndex);
	}

	@Override
	public void selectSection(int index) {
		// Switching section enables each of its categories again, so a newly chosen section starts
		// with all its filters on.
		sectionIndex = index;
		if (sectionIndex < sections.size()) {
			currentSection = sections.get(sectionIndex);
			List<ChapterItem> items = currentSection.getChildren();
			if (items != null) {
				for (ChapterItem item : items) {
					item.setEnabled(true);
				}
			}
			showSectionItems();   // Show items for chosen section
			updateView();         // Refresh the data
		}
	}

	/**
	 * Offers capacities 1 to 20. Position i stands for capacity i + 1, so the current capacity is
	 * preselected at capacity - 1.
	 */
	@Override
	public void showCapacityPicker() {
		List<String> choices = new ArrayList<>();
		for (int i = 1; i <= 20; i++) {
			choices.add(ResourceUtils.getQuantityString(R.plurals.capacity, i, new Object[]{i}));
		}
		view.showCapacityDialog(choices, capacity - 1);
	}

	@Override
	public void setCapacity(int position) {
		// Position 3 gives capacity 4. Choosing the capacity already set does nothing.
		if (this.capacity != (position + 1)) {
			this.capacity = position + 1;
			view.showCapacity(String.valueOf(this.capacity));
			updateView();
		}
	}

	/**
	 * index is a position in the category list as sorted by showSectionItems, which sorts the
	 * section's own list in place. The view is refreshed even when index is out of range.
	 */
	@Override
	public void toggleCategory(int index) {
		List<ChapterItem> items = currentSection.getChildren();
		if (index < items.size()) {
			ChapterItem selected = items.get(index);
			selected.toggleEnabled();
		}
		updateView();
	}

	@Override
	public List<String> getOrgNames() {
		return orgNames;
	}

	@Override
	public void showOrgFilter() {
		// The type codes 1, 2 and 3 passed to the dialogs are the ones onFilterChanged switches
		// on.
		view.showFilterDialog(1, ResourceUtils.getString(R.string.localization_filter_orga), orgNames, orgIndex);
	}

	@Override
	public void showFloorFilter() {
		view.showFilterDialog(2, ResourceUtils.getString(R.string.localization_filter_floor), floorNames, floorIndex);
	}

	@Override
	public void showZoneFilter() {
		String title = ResourceUtils.getString(useZones ? R.string.localization_filter_zone : R.string.localization_filter_building);
		view.showFilterDialog(3, title, zoneNames, zoneIndex);
	}

	/**
	 * For each filter, picking the last entry (All) shows the generic title and passes false,
	 * meaning no filter is active. An unchanged value does nothing, and other type values are
	 * ignored.
	 */
	@Override   // Filter list
	public void onFilterChanged(int type, int value) {
		boolean isAll;
		switch (type) {
			case 1:
				if (value != orgIndex) {
					orgIndex = value;
					isAll = orgIndex == orgNames.size() - 1;
					view.setOrgFilter(isAll ? ResourceUtils.getString(R.string.localization_filter_orga) : orgNames.get(orgIndex), !isAll);
					updateView();
				}
				break;
			case 2:
				if (value != floorIndex) {
					floorIndex = value;
					isAll = floorIndex == floorNames.size() - 1;
					view.setFloorFilter(isAll ? ResourceUtils.getString(R.string.localization_filter_floor) : floorNames.get(floorIndex), !isAll);
					updateView();
				}
				break;
			case 3:
				if (value != zoneIndex) {
					zoneIndex = value;
					isAll = zoneIndex == zoneNames.size() - 1;
					String allTitle = ResourceUtils.getString(useZones ? R.string.localization_filter_zone : R.string.localization_filter_building);
					view.setZoneFilter(isAll ? allTitle : zoneNames.get(zoneIndex), !isAll);
					updateView();
				}
				break;
		}
	}

	/**
	 * Shows progress, requests the current site's sensor statuses and maps the response to a code
	 * for handleErrorCode. The code is 0 on success, 1 when a 401 is handled by a refresh, and
	 * otherwise the HTTP status. The map step runs on the main thread because observeOn comes
	 * before it. refresh, showMapOnce and hideProgress run when the stream ends either way, so the
	 * path is rebuilt from stored data even after a failed request.
	 */
	@Override
	public void loadData() {

		view.showProgress(ResourceUtils.getString(R.string.home_loading));
		// A null token is sent as it is. A 401 can then start a refresh, but it never matches
		// refreshedToken.
		String token = Preferences.getInstance().getString("token", null);

		String clientId = Preferences.getInstance().getString("client_id", "");
		// Slashes in the site path are replaced with "$" before it is passed to the request.
		String currentSitePath = ClientStore.getInstance().getCurrentSite().getPath().replace("/", "$");

		disposables.add(localizationApi.fetchLocalizationStatus(token, String.valueOf(clientId), currentSitePath)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.map(response -> {
					Integer result;
					// On a first 401 the token is refreshed and code 1 is reported, which shows no error.
					// A 401 for a request sent with the token being refreshed (the screen loads on create
					// and on resume) also reports 1: the load that follows the refresh answers for it.
					if (response.code() == 401 && token != null && token.equals(refreshedToken)) {
						result = 1;
					} else if (retryState == 0 && response.code() == 401) {
						retryState = 1;
						rx.Observable<retrofit2.Response<Token>> tokenRefresh = TokenRefresher.refreshToken(response, view);
						// A null observable means no refresh is started, and the result is still
						// 1.
						if (tokenRefresh != null) {
							refreshedToken = token;
							// New tokens are stored only when handleGenericResponse accepts the
							// response. loadData runs again after any emitted refresh response,
							// and a refresh error clears refreshedToken.
							tokenRefresh.doOnNext(tokenResponse -> {
								if (AuthHelper.handleGenericResponse(tokenResponse, view)) {
									Preferences.getInstance().putString("token", tokenResponse.body().getAuthorization());
									Preferences.getInstance().putString("refresh_token", tokenResponse.body().getRefreshToken());
								}
							}).subscribe(tokenResponse -> loadData(), throwable -> refreshedToken = null);
						}
						result = 1;
					} else {
						retryState = 0;
						result = parseLoadResult(response);
					}
					return result;
				})
				.doOnError(this::showLoadError)
				.doOnTerminate(this::refresh)
				.doOnTerminate(this::showMapOnce)
				.doOnTerminate(view::hideProgress)
				.subscribe(this::handleErrorCode, Throwable::printStackTrace, this::pause));
	}

	/**
	 * Each name list is sorted and ends with an All entry, and each index starts on All, so no
	 * filter is active after loading.
	 */
	private void loadFilterOptions() {
		orgNames = LocalizationRepository.getInstance().getOrganizationNames();
		Collections.sort(orgNames);
		orgNames.add(ResourceUtils.getString(R.string.localization_filter_all));
		orgIndex = orgNames.size() - 1;


		levelMap = LocalizationRepository.getInstance().getLocalizationsByType("LEVEL");
		floorNames.addAll(levelMap.keySet());
		Collections.sort(floorNames);
		floorNames.add(ResourceUtils.getString(R.string.localization_filter_all));
		floorIndex = floorNames.size() - 1;

		compartmentMap = LocalizationRepository.getInstance().getLocalizationsByType("COMPARTMENT"); // compartment => zone
		// Sites without compartments filter by building instead.
		if (compartmentMap.isEmpty()) {
			useZones = false;
			compartmentMap = LocalizationRepository.getInstance().getLocalizationsByType("BUILDING");
		}
		zoneNames.addAll(compartmentMap.keySet());
		Collections.sort(zoneNames);
		zoneNames.add(ResourceUtils.getString(R.string.localization_filter_all));
		zoneIndex = zoneNames.size() - 1;

	}

	/**
	 * Moves only into a child of the current node that has non-desk children, judged by whether
	 * the current site can show desks. addToPath may then skip further single-child levels.
	 */
	@Override
	public void drillDown(String nodeCode) {
		Reservation nextNode = findChildByCode(nodeCode);
		Site currentSite = ClientStore.getInstance().getCurrentSite();
		if (nextNode != null && nextNode.hasNonDeskChildren(currentSite != null && currentSite.canShowDesks())) {
			addToPath(nextNode);
			updateView();
		}
	}

	/**
	 * Only children of the current node are found. The node's selected flag and the stored
	 * favourites change, but nothing is redrawn.
	 */
	@Override
	public void setFavorite(String nodeCode, boolean isFav) {
		Reservation fav = findChildByCode(nodeCode);
		if (fav != null) {
			fav.setSelected(isFav);
			if (isFav) {
				ClientStore.getInstance().addFavorite(nodeCode);
			} else {
				ClientStore.getInstance().removeFavorite(nodeCode);
			}
		}
	}

	@Override
	public void onBack() {
		// In map mode or at the root, back closes the screen. navigateUp never closes it.
		if (mapMode || path == null || path.size() <= 1) {
			view.finishView();
		} else {
			navigateToParent();
		}
	}

	@Override
	public void navigateUp() {
		if (path != null && path.size() > 1) {
			navigateToParent();
		}
	}

	@Override
	public List<Reservation> getVisibleNodes() {
		return currentNodes;
	}

	/**
	 * Runs after every load, but only the first load with a map switches to map mode.
	 */
	final void showMapOnce() {
		if (firstLoad && hasMap) {
			toggleMapMode();
			firstLoad = false;
		}
	}

	/**
	 * On success, the stored Localization records are replaced with the response, tagged with the
	 * client id, and 0 is returned. Otherwise the HTTP status is returned and the stored data is
	 * kept.
	 */
	int parseLoadResult(retrofit2.Response<List<SensorStatus>> response) {
		if (response.isSuccessful()) {
			LocalizationRepository.getInstance().clearTables(Localization.class);
			LocalizationRepository.getInstance().insertItems(Preferences.getInstance().getString("client_id", ""), response.body());
			LocalizationRepository.getInstance().getRoot();
			return 0;
		}
		return response.code();
	}

	/**
	 * When stored sensors exist, the old data stays on screen with a not-updated notice. A dialog
	 * appears only when nothing is stored.
	 */
	void showLoadError(Throwable error) {
		if (LocalizationRepository.getInstance().hasSensors()) {
			view.showDataNotUpdated();
		} else if (error instanceof NoConnectivityException) {
			view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.no_connection_dialog_message));
		} else {
			view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.home_error_client_generic));
		}
	}

	/**
	 * 1 (a 401 handled by a refresh) and 0 (success) show nothing. 401 and 403 show the
	 * unauthorized message, and any other status shows the generic error dialog.
	 */
	void handleErrorCode(int code) {
		switch (code) {
			case 1:
				break;
			case 401:
			case 403:
				view.showClientUnauthorized();
				break;
			case 0:
				break;
			default:
				view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.home_error_client_generic));
				break;
		}
	}

	/**
	 * After the current node is dropped, ancestors with no child or one child are dropped too,
	 * since listing them would offer no choice. Example: from [domain, building with one level,
	 * level], removing the level also removes the building, and the domain's children are shown.
	 */
	private void navigateToParent() {
		path.remove(path.size() - 1);
		Reservation node = path.get(path.size() - 1);
		while (node.getChildren() == null || node.getChildren().size() <= 1) {
			path.remove(path.size() - 1);
			node = path.get(path.size() - 1);
		}
		view.showPath(node.getTitle());
		view.showItems(filterVisible(node.getChildren()));
	}

	/**
	 * Walks down through nodes whose single child has non-desk children and stores the first node
	 * that offers a choice. Example: a domain whose only child is a building with three levels and
	 * non-desk children stores the building. Nodes without children are not stored.
	 */
	private void addToPath(final Reservation node) {
		if (node != null && node.getChildren() != null) {
			Site currentSite = ClientStore.getInstance().findSite(sitePath);
			if (node.getChildren().size() == 1 && node.getChildren().get(0).hasNonDeskChildren(currentSite != null && currentSite.canShowDesks())) {
				addToPath(node.getChildren().get(0));
			} else {
				path.add(node);
			}
		}
	}

	// Adds to the path the DOMAIN node whose path is sitePath.
	private void addDomainNodes(final Reservation node) {
		if (node != null) {
			// Depth-first. A matching domain is not searched further, and each matching domain
			// found is passed to addToPath.
			if (node.getType().equals("DOMAIN") && node.getPath().equals(sitePath)) {
				addToPath(node);
			} else if (node.getChildren() != null && !node.getChildren().isEmpty()) {
				for (Reservation child : node.getChildren()) {
					addDomainNodes(child);
				}
			}
		}
	}

	/**
	 * Codes are matched against the paths of the current node's children only. The result is null
	 * when none matches.
	 */
	private Reservation findChildByCode(String nodeCode) {
		Reservation node = path.get(path.size() - 1);
		if (node.getChildren() != null && !node.getChildren().isEmpty()) {
			for (Reservation child : node.getChildren()) {
				if (child.getPath().equals(nodeCode)) {
					return child;
				}
			}
		}
		return null;
	}

	// Rebuilds the path from fresh repository records, following the codes of the current path.
	private void rebuildPath() {
		Reservation node = LocalizationRepository.getInstance().getLocalization(path.get(0).getPath());
		// If the root is no longer stored, the old path is kept and only redrawn.
		if (node != null) {
			List<Reservation> newPath = new ArrayList<>();
			newPath.add(node);
			// A code no longer present is skipped, and later codes are looked up under the last
			// node that was found.
			for (int i = 1; i < path.size(); i++) {
				List<Reservation> children = newPath.get(newPath.size() - 1).getChildren();
				if (children.contains(new Reservation(this.path.get(i).getPath()))) {
					newPath.add(children.get(children.indexOf(new Reservation(this.path.get(i).getPath()))));
				}
			}
			path = newPath;
		}
		updateView();
	}

	/**
	 * Filters are applied again on each redraw. List mode shows the current node's visible
	 * children, and map mode colours places again.
	 */
	private void updateView() {
		if (!path.isEmpty()) {
			applyFilters();
			if (!mapMode) {
				Reservation node = path.get(path.size() - 1);
				view.showPath(node.getTitle());
				view.showItems(filterVisible(node.getChildren()));
			} else {
				loadVisibleNodes();
			}

		}
	}

	private void applyFilters() {
		List<ChapterItem> children = currentSection.getChildren();
		// A section without categories returns before anything changes, so selectedCodes and
		// summaries keep their previous values.
		if (children == null || children.isEmpty()) {
			return;
		}
		selectedCodes = new ArrayList<>();
		List<String> removedCodes = new ArrayList<>();
		List<SiteFilter> spaceFilters = new ArrayList<>();
		List<SiteFilter> deskFilters = new ArrayList<>();
		for (ChapterItem item : children) {
			// A code stays selected if any item with that display level is enabled. P items feed the
			// first filter list, and C items feed the second.
			if (item.isEnabled()) {
				if (!selectedCodes.contains(item.getDisplayLevel())) {
					selectedCodes.add(item.getDisplayLevel());
				}
				if (item.getComputationType().equals("P")) {
					spaceFilters.add(item.getFilters());
				} else if (item.getComputationType().equals("C")) {
					deskFilters.add(item.getFilters());
				}
			} else {
				if (!removedCodes.contains(item.getDisplayLevel())) {
					removedCodes.add(item.getDisplayLevel());
				}
			}
		}

		for (String code : selectedCodes) {
			if (removedCodes.contains(code)) {
				removedCodes.remove(code);
			}
		}

		// The last entry of each name list is All, which leaves that filter null.
		String org = null;
		if (orgIndex != orgNames.size() - 1) {
			org = orgNames.get(orgIndex);
		}
		List<String> zones = null;
		if (zoneIndex != zoneNames.size() - 1) {
			zones = compartmentMap.get(zoneNames.get(zoneIndex));
		}
		List<String> levels = null;
		// Only in list mode and when a specific floor is chosen, the level codes of the chosen floor
		// and up to two floors on each side are collected. The bounds keep out the trailing "All"
		// entry, which has no levelMap key. With 5 floors plus "All" (size 6) and floorIndex 2,
		// floors 0, 1, 2, 3 and 4 are added. With floorIndex 3, the +2 step would land on "All"
		// (index 5), so it is skipped.
		if (!mapMode && floorIndex != floorNames.size() - 1) {
			levels = new ArrayList<>();
			levels.addAll(levelMap.get(floorNames.get(floorIndex)));
			if (floorIndex > 0) {
				levels.addAll(levelMap.get(floorNames.get(floorIndex - 1)));
			}
			if (floorIndex > 1) {
				levels.addAll(levelMap.get(floorNames.get(floorIndex - 2)));
			}
			if (floorIndex < floorNames.size() - 3) {
				levels.addAll(levelMap.get(floorNames.get(floorIndex + 2)));
			}
			if (floorIndex < floorNames.size() - 2) {
				levels.addAll(levelMap.get(floorNames.get(floorIndex + 1)));
			}
		}

		// Summaries are recomputed from the root, so both list and map read the updated counts.
		if (path != null && !path.isEmpty()) {
			Reservation domain = path.get(0);
			domain.updateSummaries(showDetails, spaceFilters, deskFilters, capacity, org, levels, zones, includeCommon);
		}
	}

	private List<Reservation> filterVisible(List<Reservation> children) {
		List<Reservation> data = new ArrayList<>();
		for (Reservation child : children) {
			boolean hasDesk = child.getDeskSummary() != null && child.getDeskSummary().getCapacity() > 0;
			boolean hasSpace = child.getSpaceSummary() != null && child.getSpaceSummary().getCapacity() > 0;
			boolean hasDedicated = showDetails && child.getDedicatedSummary() != null && child.getDedicatedSummary().getCapacity() > 0;
			boolean isDesk = child.getType().equals("DESK");
			// A child is listed only if a desk or space summary, or a dedicated summary when
			// showDetails is set, has positive capacity. DESK nodes also need a site that can show
			// desks; with no site found they are left out. The result is sorted by name.
			if ((hasDesk || hasSpace || hasDedicated)) {
				if (isDesk && ClientStore.getInstance().findSite(sitePath) != null && ClientStore.getInstance().findSite(sitePath).canShowDesks()) {

					data.add(child);
				} else if (!isDesk) {
					data.add(child);
				}
			}
		}
		Collections.sort(data, (first, second) -> first.getName().compareTo(second.getName()));
		return data;
	}

	/**
	 * Gson parses the client description JSON into an ActionGroup. Each category becomes a
	 * Section, and each computation becomes a ChapterItem with a localized label. A null parse
	 * gives no sections.
	 */
	private void loadSections() {
		String content = ClientStore.getInstance().getCurrentClient().getDescription();
		Gson gson = new Gson();
		ActionGroup action = gson.fromJson(content, ActionGroup.class);

		if (ClientStore.getInstance().findSite(sitePath) != null && ClientStore.getInstance().findSite(sitePath).canShowDedicatedInformation()) {
			showDetails = true;
			view.showDedicated();
		}
		sections = new ArrayList<>();
		if (action != null) {
			for (CategoryGroup category : action.getActions()) {
				Section section = new Section(FilterMatcher.getLocalizedLabel(category.getLabel()), category.getOrder());
				List<ChapterItem> items = new ArrayList<>();
				for (Computation item : category.getCategories()) {
					items.add(new ChapterItem(FilterMatcher.getLocalizedLabel(item.getLabel()), item.getComputationType(), item.getFilters(), item.getDisplayLevel()));
				}
				section.setChildren(items);
				sections.add(section);
			}
		}
		// Sorted by order, then by title. Orders 2, 1, 1 with titles B, C, A give A, C, B.
		Collections.sort(sections, (first, second) -> first.getOrder() != second.getOrder()
				? first.getOrder() - second.getOrder()
				: first.getTitle().compareTo(second.getTitle()));
	}

	/**
	 * Sorts the section's own item list in place, so positions from the view match the list that
	 * applyFilters and toggleCategory read. At most six categories are shown.
	 */
	private void showSectionItems() {
		view.showSectionTitle(currentSection.getTitle());
		List<ChapterItem> items = currentSection.getChildren();
		if (items != null) {
			Collections.sort(items, (first, second) -> first.getTitle().compareTo(second.getTitle()));
			view.showCategories(items.subList(0, Math.min(items.size(), 6)));
		}
	}

	/**
	 * Both steps run on the main thread. The node list and colour map are new for each call and
	 * map each place path to a colour for showPlaceColors.
	 */
	private void loadVisibleNodes() {
		final List<Reservation> nodes = new ArrayList<>();
		final Map<String, Integer> values = new HashMap<>();
		disposables.add(rx.Observable.just(true)
				.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.map(value -> {
					if (path != null && !path.isEmpty()) {
						nodes.addAll(collectMatchingNodes(path.get(0), selectedCodes));
						for (Reservation node : nodes) {
							values.put(node.getPath(), colorForNode(node));
						}
					}
					return value;
				})
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(value -> view.showPlaceColors(values),
						Throwable::printStackTrace));
	}

	int colorForNode(Reservation node) {
		// Desk and dedicated summaries are added together when either exists. Otherwise the space
		// summary alone is used.
		Occupancy totals;
		if (node.getDeskSummary() != null || node.getDedicatedSummary() != null) {
			Occupancy desk = node.getDeskSummary();
			Occupancy dedicated = node.getDedicatedSummary();
			if (desk == null) desk = new Occupancy(0, 0, 0);
			if (dedicated == null) dedicated = new Occupancy(0, 0, 0);
			int occu = desk.getOccupied() + dedicated.getOccupied();
			int capa = desk.getCapacity() + dedicated.getCapacity();
			int block = desk.getBlocked() + dedicated.getBlocked();
			totals = new Occupancy(occu, capa, block);
		} else {
			totals = node.getSpaceSummary();
		}

		int color = ResourceUtils.getColor(R.color.white_dark);
		if (totals != null && totals.getCapacity() != 0) {
			// Order matters here. Fully blocked is tested before fully occupied, so a node that is
			// both shows grey, not red. Half uses integer division: with capacity 5, 2 occupied is
			// green and 3 is orange. Above half, only desk/dedicated totals turn orange, and
			// space-only totals stay green. Null totals or zero capacity keep white_dark.
			if (totals.getBlocked() == totals.getCapacity()) {
				color = ResourceUtils.getColor(R.color.grey);
			} else if (totals.getOccupied() == totals.getCapacity()) {
				color = ResourceUtils.getColor(R.color.red);
			} else if (totals.getOccupied() <= totals.getCapacity() / 2) {
				color = ResourceUtils.getColor(R.color.green);
			} else if (totals.getOccupied() > totals.getCapacity() / 2) {
				color = (node.getDeskSummary() != null || node.getDedicatedSummary() != null)
						? ResourceUtils.getColor(R.color.orange)
						: ResourceUtils.getColor(R.color.green);
			}
		}

		return color;
	}

	/**
	 * For each child and each code, a child whose type equals the code is added without descending
	 * for that code. For a code it does not match, its subtree is searched. Example: codes [ROOM]
	 * and a LEVEL child with two ROOM children add both rooms.
	 */
	List<Reservation> collectMatchingNodes(Reservation domain, List<String> selection) {
		List<Reservation> nodes = new ArrayList<>();
		for (Reservation child : domain.getChildren()) {
			for (String code : selection) {
				if (child.getType().equals(code)) {
					nodes.add(child);
					continue;
				}
				nodes.addAll(collectMatchingNodes(child, selection));
			}
		}
		return nodes;
	}

	/**
	 * Depth-first, with a parent before its subtree. DOMAIN, BUILDING, LEVEL and COMPARTMENT nodes
	 * are left out but still searched, so places under them are found.
	 */
	public List<Reservation> collectDescendants(Reservation parent) {
		List<Reservation> result = new ArrayList<>();
		for (Reservation child : parent.getChildren()) {
			if (!child.getType().equals("DOMAIN") && !child.getType().equals("BUILDING") && !child.getType().equals("LEVEL") && !child.getType().equals("COMPARTMENT")) {
				result.add(child);
			}
			result.addAll(collectDescendants(child));
		}
		return result;
	}



	/**
	 * The flag is passed to updateSummaries by the redraw that follows at once.
	 */
	@Override
	public void setIncludeCommon(boolean checked) {
		includeCommon = checked;
		updateView();
	}

}
