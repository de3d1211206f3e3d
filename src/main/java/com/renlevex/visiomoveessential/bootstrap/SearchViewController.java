package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.visiomoveessential.interfaces.VMESearchViewInterface;
import com.renlevex.visiomoveessential.signals.LocatePlaceFinishSignal;
import com.renlevex.visiomoveessential.signals.LocatePlaceRequestSignal;
import com.renlevex.visiomoveessential.signals.MapRequestSignal;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface for signal service that connects ABAF and VME find place windows
 */
@Component
public class SearchViewController extends SignalComponent implements VMESearchViewInterface {
	/**
	 * Only one callback is kept; a new search replaces it without notifying the previous one.
	 */
	private SearchViewCallback callback;
	/**
	 * Fixed for this instance, so every search it opens reuses the same id.
	 */
	private UUID requestId = UUID.randomUUID();
	
	/**
	 * @param runtime Application runtime
	 * @param config Configuration
	 * @throws JSONException In case of invalid configuration
	 */
	public SearchViewController(AppRuntime runtime, JSONObject config) throws JSONException {
		super(runtime, config);
	}

	/** The view whose callbacks this bridge calls; VMEMapView.loadMap sets it. */
	private com.renlevex.visiomoveessential.VMEMapView mapView;

	public void setMapView(com.renlevex.visiomoveessential.VMEMapView mapView) {
		this.mapView = mapView;
	}

	// Mutator
	/* (non-Javadoc)
	 * @see com.renlevex.visiomoveessential.interfaces.VMESearchViewInterface#showSearchViewWithTitle(java.lang.String, com.renlevex.visiomoveessential.interfaces.VMESearchViewInterface.SearchViewCallback)
	 */
	@Override
	public void showSearchViewWithTitle(String title, SearchViewCallback callback) {
		this.callback = callback;
		dispatcher.sendSignal(new LocatePlaceRequestSignal(requestId, title));
	}
	
	@SignalHandler(signal = LocatePlaceFinishSignal.class)
	public class SearchResultHandler extends SignalListener<LocatePlaceFinishSignal> {
		@Override
		public void handleSignal(LocatePlaceFinishSignal signal) {
			// Finish signals for other requests, such as those from LocatePlaceButtonController,
			// are ignored here.
			if (signal.requestId == requestId) {
				// Request the map view once the search is finished
				// The map is requested even when no callback is waiting.
				dispatcher.sendSignal(new MapRequestSignal());

				if (null != callback) {
					// A null or empty place id means the search was cancelled.
					if ((null == signal.placeId) || (signal.placeId.length() == 0)) {
						callback.searchViewDidCancel(mapView);
					} else {
						callback.searchView(mapView, signal.placeId);
					}
					// Cleared so that each search reports at most once.
					callback = null;
				}
			}
		}
	}
	
}
