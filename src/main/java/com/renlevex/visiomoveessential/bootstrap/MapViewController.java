/*
 * Turns ExploreRequestSignal camera and scene requests into a view mode, building, floor and
 * camera pose, and publishes the result as an ExploreSignal. The site configuration, engine
 * camera, position toolbox and converter arrive through separate signals and are kept in fields
 * that the apply methods read. ParametersLoadedSignal and MapLoadedSignal must therefore arrive
 * before the first request is applied. Requests that arrive before DatasetSelectedSignal are held
 * in pendingUpdate. Once both DatasetSelectedSignal and FovAppliedSignal have arrived, the held
 * request, or a default heading reset toward the site layer, is sent through the dispatcher again.
 * Each request type resolves the mode through setViewMode, then asks the camera for a viewpoint
 * that frames the target positions.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.util.Log;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionToolbox;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgSRSConstRefPtr;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.CameraHeadingBearing;
import com.renlevex.visiomoveessential.model.CameraHeadingPlace;
import com.renlevex.visiomoveessential.model.CameraUpdateHeading;
import com.renlevex.visiomoveessential.model.CameraUpdatePosition;
import com.renlevex.visiomoveessential.model.CameraUpdatePositions;
import com.renlevex.visiomoveessential.model.CameraUpdateViewMode;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.PlaceIdCameraUpdate;
import com.renlevex.visiomoveessential.model.SceneUpdateViewMode;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.model.VMEViewMode;
import com.renlevex.visiomoveessential.signals.ConverterReadySignal;
import com.renlevex.visiomoveessential.signals.DatasetSelectedSignal;
import com.renlevex.visiomoveessential.signals.ExploreRequestSignal;
import com.renlevex.visiomoveessential.signals.ExploreSignal;
import com.renlevex.visiomoveessential.signals.FovAppliedSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlacesChanged;
import com.renlevex.visiomoveessential.utils.PositionConverter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map camera update controller
 * Computes camera positions for given place IDs, positions or headings
 * Sends updates of map state to other controllers
 */
@Component
public class MapViewController extends SignalComponent {
	private static final String TAG = "VisioMoveEssential";

	private AppConfig appConfig;
	private Site site;
	private HashMap<String, Place> places;
	private VgIMapModule mapModule;
	private VgICamera camera;
	// Data variables
	private VMEViewMode viewMode;
	private String buildingId;
	private String floorId;
	/**
	 * Maps place id to descriptor. Only successful queries are stored, so a miss is queried again
	 * on each lookup.
	 */
	private HashMap<String, VgPOIDescriptor> poiDescriptors = new HashMap<>();
	private VgPositionToolbox positionToolbox;
	private PositionConverter positionMapper;
	/**
	 * Set by DatasetSelectedSignal; until then, requests are stored instead of applied.
	 */
	private boolean mapLoaded = false;
	/**
	 * Set by FovAppliedSignal; together with mapLoaded, it decides when the stored request is
	 * flushed.
	 */
	private boolean sceneLoaded = false;
	/**
	 * True when the request being handled carried a camera update; it is passed to publishState as
	 * the scene-update flag.
	 */
	private boolean hasUpdate;
	/**
	 * Only the latest request received before the map loads is kept, because each one overwrites
	 * the previous.
	 */
	private ExploreRequestSignal pendingUpdate;
	// Camera position variables
	private Double longitude;
	/**
	 * Like longitude, these stay null until the first successful camera computation and are
	 * published as they are, including null.
	 */
	private Double latitude;
	private Double altitude;
	private Double heading;
	private Double pitch;
	
	/**
	 * @param runtime Application runtime
	 * @param config Configuration
	 * @throws JSONException In case of invalid configuration
	 */
	public MapViewController(AppRuntime runtime, JSONObject config) throws JSONException {
		super(runtime, config);
		// NOP
	}
	
	@SignalHandler(signal = DatasetSelectedSignal.class)
	public class MapReadyHandler extends SignalListener<DatasetSelectedSignal> {
		@Override
		public void handleSignal(DatasetSelectedSignal signal) {
			mapLoaded = true;
			// Flushing waits for both flags, so whichever of this signal and FovAppliedSignal
			// arrives second triggers it.
			if (isReady()) {
				flushPendingUpdate();
			}
		}
	}
	
	@SignalHandler(signal = FovAppliedSignal.class)
	public class ViewReadyHandler extends SignalListener<FovAppliedSignal> {
		@Override
		public void handleSignal(FovAppliedSignal signal) {
			sceneLoaded = true;
			if (isReady()) {
				flushPendingUpdate();
			}
		}
	}
	
	@SignalHandler(signal = ParametersLoadedSignal.class)
	public class LayerModelHandler extends SignalListener<ParametersLoadedSignal> {

		@Override
		public void handleSignal(ParametersLoadedSignal signal) {
			// Every apply method reads these (site, altitude mode), so they must be set before
			// any request is applied.
			appConfig = signal.appConfig;
			site = signal.site;
		}
	}
	
	@SignalHandler(signal = ExploreRequestSignal.class)
	public class CameraUpdateHandler extends SignalListener<ExploreRequestSignal> {
		@Override
		public void handleSignal(ExploreRequestSignal request) {
			boolean updateResult = false;
			// Before DatasetSelectedSignal the request is only stored, and nothing is published.
			if (!mapLoaded) {
				pendingUpdate = request;
			} else {
				hasUpdate = false;
				if (request.cameraUpdate != null) { // We have a camera update
					hasUpdate = true;
					// The type checks run in order and the first match wins. A camera update of
					// none of these types leaves updateResult false, so nothing is published.
					if (request.cameraUpdate instanceof CameraUpdateViewMode) { // Update entire camera
						updateResult = applyCameraUpdate((CameraUpdateViewMode)request.cameraUpdate);
					} else if (request.cameraUpdate instanceof PlaceIdCameraUpdate) { // Update viewpoint with PlaceID (area)
						updateResult = applyAreaUpdate((PlaceIdCameraUpdate)request.cameraUpdate);
					} else if (request.cameraUpdate instanceof CameraUpdatePositions) { // Update viewpoint with multiple points
						updateResult = applyPositionsUpdate((CameraUpdatePositions)request.cameraUpdate);
					} else if (request.cameraUpdate instanceof CameraUpdateHeading) { // Update viewpoint with heading (and target building)
						updateResult = applyBuildingUpdate((CameraUpdateHeading)request.cameraUpdate);
					} else if (request.cameraUpdate instanceof CameraUpdatePosition) { // Update viewpoint with point (building or position)
						updateResult = applyPointUpdate((CameraUpdatePosition)request.cameraUpdate);
					}
				} else if ((request.sceneUpdate != null) && request.sceneUpdate instanceof SceneUpdateViewMode) { // Only update viewmode, viewpoint will change accordingly
					updateResult = applyViewState((SceneUpdateViewMode)request.sceneUpdate);
				}
				
				// A failed update publishes nothing, although setViewMode may already have changed
				// the mode, building or floor fields.
				if (updateResult) {
					publishState(request.animate, hasUpdate);
				}
			}
		}
	}
	
	@SignalHandler(signal = MapLoadedSignal.class)
	public class EngineHandler extends SignalListener<MapLoadedSignal> {
		@Override
		public void handleSignal(MapLoadedSignal signal) {
			mapModule = signal.mapModule;
			// The camera and position toolbox come from the loaded application's engine. The apply
			// methods use them to compute and convert viewpoints.
			camera = signal.application.editEngine().editCamera();
			positionToolbox = signal.application.editEngine().getPositionToolbox();
		}
	}
	
	@SignalHandler(signal = ConverterReadySignal.class)
	public class ConverterHandler extends SignalListener<ConverterReadySignal> {
		@Override
		public void handleSignal(ConverterReadySignal signal) {
			positionMapper = signal.converter;
		}
	}
	
	protected boolean isReady() {
		return mapLoaded && sceneLoaded;
	}
	
	@SignalHandler(signal = PlacesChanged.class)
	public class PlacesHandler extends SignalListener<PlacesChanged> {
		@Override
		public void handleSignal(PlacesChanged signal) {
			places = signal.places;
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		mapModule = null;
	}

	private String resolveFloorId(String targetBuildingId) {
		// Stays empty if targetBuildingId names no building in the site.
		String result = new String();
		BuildingModel building = site.buildings.get(targetBuildingId);
		if (null != building) {
			// Keeps the current floor when it belongs to the target building; otherwise it uses
			// the building's default level, then its first level. Example: switching to a building
			// that lacks the current floorId but has defaultLevel set yields that default.
			if (building.levels.containsKey(floorId)) {
				result = floorId;
			} else if ((null != building.defaultLevel) && !building.defaultLevel.isEmpty()) {
				result = building.defaultLevel;
			} else {
				// Fall back to the building's first level
				result = building.getLevel(0).id;
			}
		}
		return result;
	}
	
	private boolean setViewMode(VMEViewMode vMode, String targetBuildingId, String targetFloorId) {
		boolean updateOk = true;
		
		// An explicit building takes precedence. A floor given alone either selects global mode,
		// when it is the site layer, or identifies its building.
		if (null != targetBuildingId) {
			buildingId = targetBuildingId;
			
			if (null != targetFloorId) {
				// Set floor if it belongs to building, or else set default floor
				if (targetFloorId.isEmpty()) {
					// Clearing floorId first makes resolveFloorId skip the current floor and fall
					// back to the building's default level, unless the building has a level keyed
					// by the empty string.
					floorId = null;
				}
				// If the building id is unknown, floorId is left as it was, or null after an empty
				// floor request.
				BuildingModel building = site.buildings.get(buildingId);
				if (null != building) {
					if (building.levels.containsKey(targetFloorId)) {
						floorId = targetFloorId;
					} else {
						floorId = resolveFloorId(buildingId);
					}
				}
			} else {
				floorId = resolveFloorId(buildingId);
			}
		} else if (null != targetFloorId) {
			if (targetFloorId.contentEquals(site.layer)) {
				vMode = VMEViewMode.GLOBAL;
			} else {
				floorId = targetFloorId;
				BuildingModel building = site.findBuildingByLevelId(targetFloorId);
				if (null != building) {
					buildingId = building.id;
				} else {
					// floorId has already been stored at this point even though the update is
					// reported as failed.
					return false;
				}
			}
		}
		
		// UNKNOWN keeps the previous viewMode, so a request can change only the building or floor.
		if (vMode != VMEViewMode.UNKNOWN) {
			viewMode = vMode;
		}
		
		// The fallbacks follow. Global mode without a site layer becomes floor mode and picks a
		// default building if none is set. Floor mode without buildings becomes global mode if a
		// layer exists; otherwise the update fails.
		if (viewMode == VMEViewMode.GLOBAL) {
			if (!site.hasLayer()) {
				Log.w(this.getClass().getSimpleName(), "WARNING: Global mode not supported, will try floor mode");
				viewMode = VMEViewMode.FLOOR;
				if ((buildingId == null) || buildingId.isEmpty()) {
					buildingId = findDefaultBuildingId();
					floorId = resolveFloorId(buildingId);
				}
			}
		}
		
		if (viewMode == VMEViewMode.FLOOR) {
			if (!site.hasBuildings()) {
				if (!site.hasLayer()) {
					updateOk = false;
					Log.e(this.getClass().getSimpleName(), "ERROR: No modes available, check your venue layout.");
				} else {
					Log.w(this.getClass().getSimpleName(), "WARNING: Floor mode not available, will try global mode");
					viewMode = VMEViewMode.GLOBAL;
				}
			}
		}
		
		// Example: floor mode with an unknown buildingId gets an empty floorId from resolveFloorId
		// and ends here, switching to global mode when the site has a layer.
		if ((viewMode == VMEViewMode.FLOOR) && ((buildingId == null) || buildingId.isEmpty() || (floorId == null) || floorId.isEmpty())) {
			// Floor mode invalid, try global mode
			if (site.hasLayer()) {
				viewMode = VMEViewMode.GLOBAL;
			} else {
				updateOk = false;
			}
		}
		return updateOk;
	}
	
	protected boolean applyCameraUpdate(CameraUpdateViewMode update) {
		boolean updateOk = setViewMode(update.getViewMode(), update.getBuildingId(), update.getFloorId());
		if ((true == updateOk)) {
			// Select building
			BuildingModel building = site.buildings.get(buildingId);
			LevelInfo level = (building != null) ? building.findLevel(floorId) : null;
			
			VgPOIDescriptor descriptor = null;
			// Descriptor priority is the floor's layer in floor mode, then the building in any
			// non-global mode, then the site layer. Example: global mode skips the first two
			// branches and frames the whole site layer.
			if ((viewMode == VMEViewMode.FLOOR) && (level != null) && (getPOIDescriptor(level.layer) != null)) {
				descriptor = getPOIDescriptor(level.layer);
			} else if ((viewMode != VMEViewMode.GLOBAL) && (building != null) && (getPOIDescriptor(building.id) != null)) {
				descriptor = getPOIDescriptor(building.id);
			} else if ((site != null) && (site.layer != null) && (site.layer.length() > 0) && (getPOIDescriptor(site.layer) != null)) {
				descriptor = getPOIDescriptor(site.layer);
			}

			// Without a descriptor that has bounding positions, nothing is framed and the update
			// fails even though setViewMode succeeded.
			if ((descriptor != null) && (descriptor.getMBoundingPositions().size() > 0)) {
				double heading = resolveHeading(update.getHeading());
				// Frames the descriptor's bounding positions with zero padding, the configured
				// pitch and the resolved heading.
				VgIViewPoint viewPoint = camera.getViewpointFromPositions(descriptor.getMBoundingPositions(), 0, 0, 0, 0, appConfig.exploreParams.pitch, heading);
				VgPosition camPos = viewPoint.getMPosition();
				// The toolbox converts the camera position before its coordinates are read into
				// the published fields.
				positionToolbox.geoConvert(camPos, VgSRSConstRefPtr.getNull());
				
				// Update information for state messages
				longitude = camPos.getMXOrLongitude();
				latitude = camPos.getMYOrLatitude();
				altitude = camPos.getMZOrAltitude();
				this.heading = viewPoint.getMHeading();
				this.pitch = viewPoint.getMPitch();
			} else {
				updateOk = false;
			}
		}
		return updateOk;
	}
	
	protected boolean applyViewState(SceneUpdateViewMode update) {
		return setViewMode(update.getViewMode(), update.getBuildingId(), update.getFloorId());
	}
	
	protected void flushPendingUpdate() {
		if (pendingUpdate == null) {
			// With nothing stored, a default request resets the heading toward the site layer
			// place, without animation.
			VMEMapInterface.CameraHeading heading = VMEMapInterface.CameraHeading.newPlaceID(site.layer);
			VMEMapInterface.CameraUpdate update = VMEMapInterface.CameraUpdate.newResetHeading(heading);
			pendingUpdate = new ExploreRequestSignal(update, false);
		}
		// The request goes back through the dispatcher, so CameraUpdateHandler applies it now that
		// mapLoaded is true.
		dispatcher.sendSignal(pendingUpdate);
		pendingUpdate = null;
	}
	
	private boolean applyAreaUpdate(PlaceIdCameraUpdate update) {
		boolean updateOk = false;
		String targetId = update.getPlaceId();
		if (null != targetId) {
			VgPositionVector canonicalPositions = new VgPositionVector();
			// Infinity stays the zoom argument unless the place has a single bounding position,
			// which sets 100.
			double zoom = Double.POSITIVE_INFINITY;
			
			if (getPOIDescriptor(targetId) != null) {
				VgPOIDescriptor descriptor = getPOIDescriptor(targetId);
				
				for (int i = 0; i < descriptor.getMBoundingPositions().size(); i++) {
					canonicalPositions.add(new VgPosition(descriptor.getMBoundingPositions().get(i)));
				}
				
				// Add the bounding positions again at the center's altitude
				if (descriptor.getMBoundingPositions().size() > 1) {
					// Example: four bounding corners give eight framing positions, with the second
					// four set to the center's altitude.
					for (int i = 0; i < descriptor.getMBoundingPositions().size(); i++) {
						VgPosition targetPos = new VgPosition(descriptor.getMBoundingPositions().get(i));
						targetPos.setMZOrAltitude(descriptor.getMCenter().getMZOrAltitude());
						canonicalPositions.add(targetPos);
					}
				} else {
					zoom = 100.0;
				}
				
				// A place on the site layer is shown in global mode; any other layer is shown in
				// floor mode, with the floor looked up from that layer.
				VMEViewMode vMode = descriptor.getMLayerName().contentEquals(site.layer)?VMEViewMode.GLOBAL:VMEViewMode.FLOOR;
				LevelInfo level = site.findLevelByLayer(descriptor.getMLayerName());
				
				// Set view mode to show area: will change the actual 3D scene accordingly
				updateOk = setViewMode(vMode, null, (level != null)?level.id:null);
			}

			// Positions exist only when the descriptor was found, so an unknown place id fails
			// here. The viewpoint is computed whenever positions exist, so the camera fields
			// change even if setViewMode returned false; updateOk still reports that result.
			if (canonicalPositions.size() > 0) {
				double heading = resolveHeading(update.getHeading());
				// Besides the request padding and the configured pitch, this call passes the zoom
				// chosen above.
				VgIViewPoint viewPoint = camera.getViewpointFromPositions(canonicalPositions
						, update.getPaddingLeft(), update.getPaddingTop(), update.getPaddingRight(), update.getPaddingBottom()
						, appConfig.exploreParams.pitch, heading, 20, zoom);
				VgPosition camPos = new VgPosition(viewPoint.getMPosition());
				positionToolbox.geoConvert(camPos, VgSRSConstRefPtr.getNull());
				
				longitude = camPos.getMXOrLongitude();
				latitude = camPos.getMYOrLatitude();
				altitude = camPos.getMZOrAltitude();
				this.heading = viewPoint.getMHeading();
				pitch = viewPoint.getMPitch();
			} else {
				updateOk = false;
			}
		}
		return updateOk;
	}
	
	/**
	 * A place heading uses that place's stored heading, falling back to the current one. A bearing
	 * is used as given. Anything else, including null, keeps the current camera heading.
	 */
	private double resolveHeading(VMEMapInterface.CameraHeading heading) {
		double result = Double.NaN;
    	
    	if (heading instanceof CameraHeadingPlace) {
    		CameraHeadingPlace placeHeading = (CameraHeadingPlace)heading;
    		// When the first lookup succeeds, the second call is answered from the descriptor
    		// cache.
    		result = getPOIDescriptor(placeHeading.getPlaceId())!= null?getPOIDescriptor(placeHeading.getPlaceId()).getMHeading():camera.getHeading();
    	} else if (heading instanceof CameraHeadingBearing) {
    		CameraHeadingBearing bearingHeading = (CameraHeadingBearing)heading;
    		result = bearingHeading.getBearing();
    	} else {
    		result = camera.getHeading();
    	}
    	return result;
	}
	
	private boolean applyPointUpdate(CameraUpdatePosition update) {
		boolean updateOk = setViewMode(update.getViewMode(), update.getBuildingId(), update.getFloorId());
		if ((true == updateOk)) {
			// A position that the converter cannot map comes back null and fails the update.
			VgPosition vgPos = positionMapper.toVgPosition(update.getPosition());
			if (vgPos != null) {
				// Altitude is forced to zero before the single point is framed.
				vgPos.setMZOrAltitude(0);
				VgPositionVector positions = new VgPositionVector();
				positions.add(vgPos);
				double heading = resolveHeading(update.getHeading());
				// The request's own pitch and zoom are passed along with the configured pitch.
				VgIViewPoint viewPoint = camera.getViewpointFromPositions(positions
						, 0, 0, 0, 0
						, appConfig.exploreParams.pitch, heading, update.getPitch(), update.getZoom());
				VgPosition camPos = viewPoint.getMPosition();
				// This path and applyPositionsUpdate use convert, while the descriptor-based paths
				// use geoConvert.
				positionToolbox.convert(camPos, VgSRSConstRefPtr.getNull());
				
				// Update information for state messages
				longitude = camPos.getMXOrLongitude();
				latitude = camPos.getMYOrLatitude();
				altitude = camPos.getMZOrAltitude();
				this.heading = viewPoint.getMHeading();
				pitch = viewPoint.getMPitch();
			} else {
				updateOk = false;
			}
		}
		return updateOk;
	}
	
	private boolean applyPositionsUpdate(CameraUpdatePositions update) {
		boolean updateOk = setViewMode(update.getViewMode(), update.getBuildingId(), update.getFloorId());
		
		if ((true == updateOk)) {
			VgPositionVector positions = new VgPositionVector();
			
			// Positions outside the dataset are dropped; the rest are framed with the request's
			// padding. With none left, the update fails.
			for (VMEPosition position : update.getPositions()) {
				if (positionMapper.isWithinDataset(position)) {
					VgPosition vgPos = positionMapper.toVgPosition(position);
					positions.add(vgPos);
				}
			}
			// Returns before any camera field is touched, although setViewMode has already applied
			// its changes.
			if (positions.size() == 0) return false;
			double heading = resolveHeading(update.getHeading());
			VgIViewPoint viewPoint = camera.getViewpointFromPositions(positions
					, update.getPaddingLeft(), update.getPaddingTop(), update.getPaddingRight(), update.getPaddingBottom()
					, appConfig.exploreParams.pitch, heading);
			VgPosition camPos = viewPoint.getMPosition();
			positionToolbox.convert(camPos, VgSRSConstRefPtr.getNull());
			
			// Update information for state messages
			longitude = camPos.getMXOrLongitude();
			latitude = camPos.getMYOrLatitude();
			altitude = camPos.getMZOrAltitude();
			this.heading = viewPoint.getMHeading();
			pitch = viewPoint.getMPitch();
		}
		return updateOk;
	}
	
	private boolean applyBuildingUpdate(CameraUpdateHeading update) {
		String targetBuildingId = null;
		if ((site.defaultBuilding != null) && (site.defaultBuilding.length() > 0)) {
			targetBuildingId = site.defaultBuilding;
		}
		// Always asks for global mode with the request's heading, targeting the default building
		// when the site names one. setViewMode may still fall back to floor mode.
		return applyCameraUpdate((CameraUpdateViewMode) VMEMapInterface.CameraUpdate.newViewModeHeadingBuildingID(VMEViewMode.GLOBAL, update.getHeading(), targetBuildingId));
	}
	
	private VgPOIDescriptor getPOIDescriptor(String placeID) {
		VgPOIDescriptor descriptor = poiDescriptors.get(placeID);

		// A cache miss queries the map module, which MapLoadedSignal must already have set. A null
		// id or a failed query yields null and is not cached, so it is retried on the next lookup.
		if (descriptor == null) {
			descriptor = new VgPOIDescriptor();
			// Query the place
			if (placeID != null && mapModule.queryPOIDescriptor(placeID, descriptor)) {
				poiDescriptors.put(placeID, descriptor);
			} else {
				descriptor = null;
			}
		}
		return descriptor;
	}
	
	/**
	 * site.defaultBuilding wins. Otherwise the first building with order 0 in the map's iteration
	 * order is used. Returns an empty string if there is none.
	 */
	private String findDefaultBuildingId() {
		String defaultBuildingId = "";
		if ((null == site.defaultBuilding ) || site.defaultBuilding.isEmpty()) {
			for (Map.Entry<String, BuildingModel> entry : site.buildings.entrySet()) {
				if (entry.getValue().sortIndex == 0) {
					defaultBuildingId = entry.getKey();
					break;
				}
			}
		} else {
			defaultBuildingId = site.defaultBuilding;
		}
		
		return defaultBuildingId;
	}
	
	
  // ***************************************************************************************
	// Signal publishing 
  // ***************************************************************************************
	private void publishState(boolean animate, boolean notify) {
		// Send view mode and camera values
		ExploreSignal update = new ExploreSignal();
		// notify comes from hasUpdate: true for camera updates, false for scene-only changes.
		update.animate = animate;
		update.updateScene = notify;
		update.viewMode = viewMode;
		// placeId carries the current building id, not a place named by the request.
		update.placeId = buildingId;
		update.floorId = floorId;
		
		update.longitude = longitude;
		update.latitude = latitude;
		// Altitude is sent as zoom and pitch as tilt.
		update.zoom = altitude;
		update.tilt = pitch;
		update.heading = heading;
		
		dispatcher.sendSignal(update);
	}
}
