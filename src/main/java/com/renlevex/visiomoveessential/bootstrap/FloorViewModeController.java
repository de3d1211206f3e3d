package com.renlevex.visiomoveessential.bootstrap;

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
import com.renlevex.visiomoveessential.signals.ExploreRequestSignal;
import com.renlevex.visiomoveessential.signals.ExploreSignal;
import com.renlevex.visiomoveessential.signals.MapInteractionSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.SurfaceChangedSignal;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.VMEViewMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller ensuring consistent view mode and altitude. 1) switch to Floor
 * mode below the altitude threshold 2) switch to Global mode
 * above the threshold 3) ensure a view mode consistent with the explored
 * place (presence of a floor layer or not)
 */
@Component
public class FloorViewModeController extends SignalComponent {


   /**
    * Handles map interaction events, switching between floor and global view
    * modes according to the camera altitude.
    */
   @SignalHandler(signal = MapInteractionSignal.class)
   public class ViewModeHandler extends
           SignalListener<MapInteractionSignal> {
      @Override
      public void handleSignal(MapInteractionSignal msg) {
         // Ignore requests if updates are suspended
         if (updatesSuspended)
            return;

         // Test altitude against the threshold
         VgPosition camPt = camera.getPosition();
         // maxAltitude stays 0 until a SurfaceChangedSignal computes it, so before then no
         // altitude counts as below the threshold.
         if (camera.getPosition().getMZOrAltitude() < maxAltitude) {
            // Close enough to display the floor of the location currently
            // centered on the screen

            // Extrapolate the current viewpoint below the sea level
            // Then compute the distances to each building in order to find
            // the closest one
            // The closest building is used even if the distance is more than
            // the building size
            double pitch = camera.getPitch();
            double heading = camera.getHeading();
            // Distance along the view direction from the camera down to altitude zero: offset =
            // altitude / |sin(pitch)|. For example, altitude 100 at pitch 30° gives 100 / 0.5 =
            // 200.
            double offset = camPt.getMZOrAltitude()
                    / Math.abs(Math.sin(Math.PI * pitch / 180.0));
            VgPosition targetPt = positionToolbox.offsetPosition(camPt, heading,
                    pitch, offset);
            // The sentinel is larger than any real distance, so the first building with a
            // descriptor always becomes the candidate. If no building has a descriptor,
            // buildingIdClosest stays empty.
            double distanceMin = 1.0E99;
            double distance;
            String buildingIdClosest = "";
            for (Map.Entry<String, BuildingModel> entry : site.buildings
                    .entrySet()) {
               BuildingModel building = entry.getValue();
               // Buildings whose descriptor query fails are skipped in both searches and in the
               // threshold computation.
               VgPOIDescriptor descriptor = getPoiDescriptor(building.id);
               if (descriptor != null) {
                  VgPosition center = descriptor.getMCenter();
                  distance = positionToolbox.computeDistance(targetPt, center);
                  if (distance < distanceMin) {
                     buildingIdClosest = building.id;
                     distanceMin = distance;
                  }
               }
            }

            // Find the building whose bounding box contains the extrapolated
            // target point
            String buildingIdSelect = "";

            for (Map.Entry<String, BuildingModel> entry : site.buildings
                    .entrySet()) {
               BuildingModel building = entry.getValue();
               VgPOIDescriptor descriptor = getPoiDescriptor(building.id);
               if (descriptor != null) {

                  // The first containing building in the map's iteration order wins, so
                  // overlapping footprints resolve by that order.
                  if (positionToolbox.isInside2D(targetPt,
                                                 descriptor.getMBoundingPositions())) {

                     buildingIdSelect = building.id;
                     break;
                  }

               }
            }

            // Desperate choice if no building contains the target (off the
            // site)
            if (buildingIdSelect.isEmpty())
               buildingIdSelect = buildingIdClosest;

            // Simply return if the closest place and view mode have not
            // changed
            if ((viewMode == VMEViewMode.FLOOR)
                    && buildingIdSelect.equals(buildingId)) {
               return;
            }
            // Otherwise send an explore request
            updatesSuspended = true;
            // Updates were suspended just above, before the request is sent. Further interaction
            // signals are then ignored until the resulting ExploreSignal re-enables them, so no
            // duplicate requests pile up.
            VMEMapInterface.SceneUpdate update = VMEMapInterface.SceneUpdate.newViewModeBuildingID(VMEViewMode.FLOOR,
                                                                                                   buildingIdSelect);
            dispatcher.sendSignal(new ExploreRequestSignal(update, true));

         } else {
            // Go back to global mode above the threshold
            if (viewMode != VMEViewMode.GLOBAL) {
               // Suspended until the ExploreSignal confirming the global mode arrives.
               updatesSuspended = true;
               VMEMapInterface.SceneUpdate update = VMEMapInterface.SceneUpdate.newViewMode(VMEViewMode.GLOBAL);
               dispatcher.sendSignal(new ExploreRequestSignal(update, true));
            }
         }
      }
   }

   /**
    * Handles explore signals, tracking the current view mode and building.
    */
   @SignalHandler(signal = ExploreSignal.class)
   public class SelectionHandler extends
           SignalListener<ExploreSignal> {
      @Override
      public void handleSignal(ExploreSignal msg) {
         // Records the mode and place actually explored, which the interaction handler later
         // compares against to avoid redundant requests.
         viewMode = msg.viewMode;
         buildingId = msg.placeId;
         updatesSuspended = false;
         // Without a floor layer, automatic switching stays off until the next ExploreSignal or
         // surface change.
         if (!site.hasLayer()) {
            updatesSuspended = true;
         }
         // Always suspend update if the level of the selected floor is negative
         if (!updatesSuspended) {
            // Both the building and the level are looked up by the floor id.
            BuildingModel building = site.findBuildingByLevelId(msg.floorId);
            if (building != null) {
               LevelInfo level = building.findLevel(msg.floorId);
               // A negative level index keeps automatic switching off. A later
               // SurfaceChangedSignal resumes updates regardless of this check.
               if ((level != null) && (level.levelIndex < 0))
                  updatesSuspended = true;
            }
         }
      }
   }

   /**
    * Computes the maximum altitude for which the map should display floor mode
    */
   @SignalHandler(signal = SurfaceChangedSignal.class)
   public class ZoomLimitHandler extends
           SignalListener<SurfaceChangedSignal> {
      @Override
      public void handleSignal(SurfaceChangedSignal msg) {
         // Loop over all building defining the threshold as twice the altitude
         // at which all buildings remain on screen.
         maxAltitude = 0;
         // Example: if the largest building fits on screen at altitude 150, the threshold becomes
         // 300. With no usable building the threshold stays 0.
         for (Map.Entry<String, BuildingModel> entry : site.buildings
                 .entrySet()) {
            BuildingModel building = entry.getValue();
            VgPOIDescriptor descriptor = getPoiDescriptor(building.id);
            if (descriptor != null) {
               VgPositionVector bbox = descriptor.getMBoundingPositions();
               // Uses the explore pitch, so the threshold matches the camera angle used when
               // exploring a place.
               VgIViewPoint viewpoint = camera.getViewpointFromPositions(bbox,
                                                                            0, 0, 0,
                                                                            0,
                                                                            appConfig.exploreParams.pitch,
                                                                            0.0);
               VgPosition position = viewpoint.getMPosition();
               if (position.getMZOrAltitude() > maxAltitude) {
                  maxAltitude = position.getMZOrAltitude();
               }
            }
         }
         maxAltitude *= 2;

         // The view now received full set of settings and updates may be
         // resumed
         updatesSuspended = false;
      }
   }

   /**
    * Retrieves the camera.
    */
   @SignalHandler(signal = MapLoadedSignal.class)
   public class MapReadyHandler extends
           SignalListener<MapLoadedSignal> {
      @Override
      public void handleSignal(MapLoadedSignal msg) {
         // Camera, map module and toolbox are null until this signal arrives, and the interaction
         // and surface handlers dereference them.
         camera = msg.application.editEngine().editCamera();
         mapModule = msg.mapModule;
         positionToolbox = msg.application.editEngine().getPositionToolbox();
      }
   }

   /**
    * Retrieves the config.
    */
   @SignalHandler(signal = ParametersLoadedSignal.class)
   public class ModelHandler extends
           SignalListener<ParametersLoadedSignal> {
      @Override
      public void handleSignal(ParametersLoadedSignal msg) {
         site = msg.site;
         appConfig = msg.appConfig;
      }
   }

   public FloorViewModeController(AppRuntime appRuntime, JSONObject config) throws JSONException {
      super(appRuntime, config);
      // Starts suspended with an unknown mode. Nothing is switched before the first
      // SurfaceChangedSignal or ExploreSignal.
      resetState();
   }

   /**
    * Returns null for a null id or a failed query. Only successful lookups are cached, so failed
    * ids are queried again on every call.
    */
   private VgPOIDescriptor getPoiDescriptor(String poiID) {
      VgPOIDescriptor descriptor = descriptorCache.get(poiID);
      if (descriptor == null) {
         descriptor = new VgPOIDescriptor();
         if ((poiID != null) && (mapModule.queryPOIDescriptor(poiID,
                                                              descriptor))) {
            descriptorCache.put(poiID, descriptor);
         } else {
            descriptor = null;
         }
      }
      return descriptor;
   }

   // Clean up resources
   @Override
   public void dispose() {
      super.dispose();
   }

   private void resetState() {
      updatesSuspended = true;
      maxAltitude = 0.0;
      viewMode = VMEViewMode.UNKNOWN;
   }

   private static final String logTag = "VisioMoveEssential";

   // Scene settings
   private Site site;
   private AppConfig appConfig;
   private double maxAltitude;

   // Current view state
   private VMEViewMode viewMode;
   private String buildingId;
   private boolean updatesSuspended;

   private VgICamera camera;
   private VgIMapModule mapModule;
   private VgPositionToolbox positionToolbox;
   /**
    * Entries are never removed here, so descriptors live as long as the component.
    */
   private HashMap<String, VgPOIDescriptor> descriptorCache = new HashMap<String, VgPOIDescriptor>();
}
