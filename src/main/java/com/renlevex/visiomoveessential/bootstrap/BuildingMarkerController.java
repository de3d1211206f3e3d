/*
 * Places an animated icon marker above each building of the site on the 3D map, and turns any
 * geometry event on a marker into a request to explore that building in floor mode. Setup needs
 * two signals: the map-loaded signal supplies the surface view, application and map module, and
 * the parameters-loaded signal supplies the site and texture loader. Markers are built once both
 * have arrived, in either order. Explore signals then show each marker on the site layer with a
 * focused or normal icon in global view, and hide it in any other mode. Marker creation and
 * updates run on the surface view's event queue, while dispose detaches and releases every marker
 * directly.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.net.Uri;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgAltitudeMode;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIGeometryCallback;
import com.renlevex.libVisioMove.VgIGeometryCallbackRefPtr;
import com.renlevex.libVisioMove.VgIGeometryEvent;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgIconMarker;
import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptorRefPtr;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.VMEViewMode;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.signals.ExploreRequestSignal;
import com.renlevex.visiomoveessential.signals.ExploreSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.utils.MapOverlay;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class BuildingMarkerController extends SignalComponent {
  private static final String TAG = "VisioMoveEssential";

  private VgIApplication app;
  private VgIMapModule mapModule;
  private Site site;
  private VgSurfaceView surfaceView;
  private TextureLoader resources;
  /**
   * Last parameters signal, kept so the map-loaded handler can replay it when the map arrives
   * second.
   */
  private ParametersLoadedSignal parameters;

  /**
   * One entry per building whose point was instantiated validly; filled and read on the surface
   * view's event queue and cleared by dispose.
   */
  private ArrayList<MarkerEntry> markers = new ArrayList<MarkerEntry>();

  public BuildingMarkerController(AppRuntime dispatcher, JSONObject config)
      throws JSONException {
    super(dispatcher, config);
  }

  /**
   * The layer stays null until the first global view; the callback is kept so dispose can remove
   * the same listener it added.
   */
  private class MarkerEntry {
    private VgPointRefPtr poi;
    private String buildingId;
    private VgLayerRefPtr layer;
    private VgIGeometryCallbackRefPtr geometryCallback;

    public VgIGeometryCallbackRefPtr getGeometryCallback() {
      return geometryCallback;
    }

    public void setGeometryCallback(VgIGeometryCallbackRefPtr geometryCallback) {
      this.geometryCallback = geometryCallback;
    }
  };

  /**
   * Each marker gets its own instance bound to its building id, so a tap asks for a floor-mode
   * camera headed toward and scoped to that building.
   */
  private class BuildingTapCallback extends VgIGeometryCallback
  {
    private String buildingId;

    public BuildingTapCallback(String placeID)
    {
      this.buildingId = placeID;
    }

    public void handleGeometryEvent(VgIGeometryEvent geometryEvent)
    {
      VMEMapInterface.CameraUpdate cameraUpdate = VMEMapInterface.CameraUpdate.newViewModeHeadingBuildingID(
          VMEViewMode.FLOOR,
          VMEMapInterface.CameraHeading.newPlaceID(this.buildingId),
          this.buildingId);
      ExploreRequestSignal exploreRequest = new ExploreRequestSignal(cameraUpdate, true);
      dispatcher.sendSignal(exploreRequest);
    }
  }

  @SignalHandler(signal = MapLoadedSignal.class)
  public class MapReadySignalHandler extends SignalListener<MapLoadedSignal> {
    @Override
    public void handleSignal(MapLoadedSignal signal) {
      surfaceView = signal.surfaceView;
      app = signal.application;
      mapModule = signal.mapModule;
      // Parameters that came before the map get their markers now.
      if (parameters != null) {
        // Calling the parameters handler directly reruns texture lookup and marker creation with
        // the stored signal, now that surfaceView is set.
        new ModelLoadedSignalHandler().handleSignal(parameters);
      }
    }
  };

  @SignalHandler(signal = ParametersLoadedSignal.class)
  public class ModelLoadedSignalHandler extends SignalListener<ParametersLoadedSignal> {
    @Override
    public void handleSignal(ParametersLoadedSignal signal) {
      site = signal.site;
      // The component registered as "resourceManager" is cast to TextureLoader, so a component of
      // another type throws ClassCastException here.
      resources = (TextureLoader) dispatcher.getComponent("resourceManager");
      parameters = signal;

      // Engine work is deferred through the surface view's event queue. surfaceView is set only by
      // MapLoadedSignal, which runs this handler again when it comes after this signal.
      if (surfaceView == null) {
        return;
      }
      surfaceView.queueEvent(new Runnable() {
        @Override
        public void run() {
          // Each building's id is looked up as a POI in the map module; buildings with no match,
          // or any building while mapModule is null, get no marker.
          for (BuildingModel building : site.buildings.values()) {
            VgPOIDescriptor poiDescriptor = new VgPOIDescriptor();
            if(mapModule != null && mapModule.queryPOIDescriptor(building.id, poiDescriptor)) {
              VgPosition position = new VgPosition(poiDescriptor.getMCenter());
              // The altitude 40 replaces the center's z; addMarker sets absolute altitude mode, so
              // the marker sits at that fixed height.
              position.setMZOrAltitude(40);
              addMarker(building.id, position);
            }
          }
        }
      });
    }
  };

  @SignalHandler(signal = ExploreSignal.class)
  public class ViewModeSignalHandler extends SignalListener<ExploreSignal> {
    @Override
    public void handleSignal(ExploreSignal signal) {
      final VMEViewMode viewMode = signal.viewMode;
      final String placeId = signal.placeId;
      // surfaceView is read without a null check, so this handler needs the map-loaded signal to
      // have arrived first.
      surfaceView.queueEvent(new Runnable() {
        @Override
        public void run() {
          if (markers != null) {
            for (final MarkerEntry entry : markers) {
              if (viewMode == VMEViewMode.GLOBAL) {
                // The site's layer is looked up only while the entry has no valid layer, and the
                // result is kept only if valid, so later global views reuse the cached layer.
                if (entry.layer == null || !entry.layer.isValid()) {
                  String layerName = site.layer;
                  VgLayerRefPtr newLayer = app.editEngine().editLayerManager().editLayer(layerName);
                  if (newLayer.isValid()) entry.layer = newLayer;
                }

                entry.poi.setLayer(entry.layer);

                // With placeId "B2", only the entry for "B2" gets the focused icon and the others
                // the normal one; with a null placeId, only entries whose buildingId is null count
                // as focused.
                boolean focused = (placeId == null) ? entry.buildingId == null : placeId.equals(entry.buildingId);
                int drawableResource = focused ? R.drawable.marker_building_focused : R.drawable.marker_building_normal;
                // Index 0 is the single icon marker descriptor that addMarker added.
                final VgIconMarker marker = entry.poi.editMarker(0L).asIconMarker();
                Uri resourceUri = TextureLoader.getResourceUri(dispatcher.getContext(), drawableResource);
                // The icon is replaced only when a valid texture arrives; otherwise the marker
                // keeps its previous icon, which starts as the empty texture.
                resources.loadTexture(resourceUri.toString(), new TextureLoader.TextureCallback() {
                  @Override
                  public void onTextureReady(VgITextureRefPtr texture) {
                    if (texture != null && texture.isValid())
                      marker.setIcon(texture);
                  }
                });
              }
              else {
                // Setting a null layer hides the marker; entry.layer is left as it was for the
                // next global view.
                entry.poi.setLayer(VgLayerRefPtr.getNull());
              }
            }
          }
        }
      });
    }
  };

  /**
   * Runs on the calling thread rather than the event queue. For each entry, the point is detached
   * from its layer and its listener is removed before the stored callback and pointers are nulled.
   * parameters and surfaceView are not cleared here.
   */
  @Override
  public void dispose() {
    super.dispose();

    if (markers != null) {
      for (MarkerEntry entry : markers) {
        entry.poi.setLayer(VgLayerRefPtr.getNull());
        entry.poi.removeListener(entry.geometryCallback);
        entry.setGeometryCallback(VgIGeometryCallbackRefPtr.getNull());
        entry.poi = VgPointRefPtr.getNull();
        entry.layer = VgLayerRefPtr.getNull();
      }
      markers.clear();
    }
    app = null;
    mapModule = null;
    site = null;
    resources = null;
  }

  /**
   * Needs app and resources to be set, which holds when called from the parameters handler after
   * the map has loaded. Only markers with a valid point are stored and given a listener.
   */
  private void addMarker(String buildingId, VgPosition position) {
    MarkerEntry entry = new MarkerEntry();
    entry.buildingId = buildingId;

    // Create POI animation
    VgAnimationDescriptorRefPtr animationDescriptor = VgAnimationDescriptor.create();
    animationDescriptor.setMDuration(1.f);

    // Create position interpolation functor
    VgVectorInterpolationFunctorDescriptorRefPtr functorDescriptor =
        VgVectorInterpolationFunctorDescriptor.create();
    // The local-position channel moves from offset (0, 1000, 0) to (0, 0, 0) in the scene SRS, so
    // the marker moves in from that offset to its resting position.
    functorDescriptor.setMStartPosition(new VgPosition(0., 1000., 0,
        app.editEngine().getPositionToolbox().getSceneSRS()));
    functorDescriptor.setMEndPosition(new VgPosition(0., 0., 0,
        app.editEngine().getPositionToolbox().getSceneSRS()));

    // Append position interpolation to animation
    animationDescriptor.getMFunctorDescriptors().set(VgAnimationChannels.getMscLocalPositionChannel(),
        new VgFunctorDescriptorRefPtr(functorDescriptor));

    // Instantiate animation
    VgAnimationRefPtr animation = app.editEngine().editInstanceFactory().instantiate(animationDescriptor);

    // Create a POI descriptor
    VgPointDescriptorRefPtr poidescriptor = VgPointDescriptor.create();

    // Set position
    poidescriptor.setMPosition(position);

    poidescriptor.setMAltitudeMode(VgAltitudeMode.eAbsolute);
    poidescriptor.setMGeometryConstantSizeDistance(200);
    // The four ramp values make the marker fade in between 50 and 100, stay fully visible up to
    // 900, and fade out by 1000.
    poidescriptor.setMVisibilityRampStartVisible(50);
    poidescriptor.setMVisibilityRampFullyVisible(100);
    poidescriptor.setMVisibilityRampStartInvisible(900);
    poidescriptor.setMVisibilityRampFullyInvisible(1000);
    poidescriptor.setMAnchorPosition(VgAnchorMode.eVgBottomCenter);

    // Set the initial marker image
    VgIconMarkerDescriptorRefPtr markerDescriptor = VgIconMarkerDescriptor.create();
    // Starts with the empty texture; the real icon is set when an explore signal in global mode
    // loads it.
    markerDescriptor.setMIcon(resources.getEmptyTexture());
    VgMarkerDescriptorRefPtr markerDescriptorRef = new VgMarkerDescriptorRefPtr(markerDescriptor);
    poidescriptor.getMMarkerDescriptors().add(markerDescriptorRef);

    // Set POI identifier to building placeID
    poidescriptor.setMID(entry.buildingId);

    // Set POI z-index to over the buildings
    poidescriptor.setMZIndex(MapOverlay.OverlayType.BUILDING_OVERLAY.getValue());
    poidescriptor.setMDrawOnTop(true);

    poidescriptor.setMScale(30f);

    // instantiate can return an invalid pointer; then the entry is dropped, and the animation is
    // neither attached nor started.
    entry.poi =
        app.editEngine().editInstanceFactory().instantiate(poidescriptor);

    if (entry.poi.isValid()) {
      // POI-selected notification on click is turned off; taps are handled by the geometry
      // listener added below.
      entry.poi.setNotifyPOISelectedOnClick(false);
      // The animation is bound under an empty name and started at once, so the marker moves in as
      // soon as it is created.
      entry.poi.setAnimation("", animation);
      animation.start();

      // The callback is wrapped and stored on the entry before it is added, so dispose can later
      // remove this same listener.
      entry.setGeometryCallback(new VgIGeometryCallbackRefPtr(new BuildingTapCallback(buildingId)));
      entry.poi.addListener(entry.getGeometryCallback());

      markers.add(entry);
    }
  }
}
