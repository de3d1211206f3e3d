/*
 * A static table from component type names to the classes that implement them, filled once when
 * the class is first initialized. VMEMapView passes it to the AppRuntime constructor alongside the
 * component bindings and the JSON definition, and the runtime builds components from these
 * classes. The casts in loadMap, onPause and onResume rely on components being instances of
 * classes listed here: RouteComputeController, LocationResolver, OverlayManager, ParameterLoader,
 * PlaceManager, SearchViewController, MapInterfaceController, MainViewController, MapBundleUpdater
 * and SceneController all appear as values.
 */
package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.AbstractComponent;

import java.util.HashMap;

public class ComponentRegistry {

    /**
     * A public, mutable static field: any code can add or replace entries, and a put with an
     * existing key replaces the earlier class. The block below adds 37 entries, each under a
     * distinct key.
     */
    public static HashMap<String, Class<? extends AbstractComponent>> componentClasses;

    static {
        componentClasses = new HashMap<>();
        componentClasses.put("VMESelectorView", com.renlevex.visiomoveessential.bootstrap.BuildingFloorSelector.class);
        componentClasses.put("VMECompassView", com.renlevex.visiomoveessential.bootstrap.CompassView.class);
        componentClasses.put("VMEErrorView", com.renlevex.visiomoveessential.bootstrap.ErrorView.class);
        // The resource manager is TextureLoader, which caches drawables and textures by URL. It
        // tries an android.resource URI, an asset URL, a file under the map resource directory and
        // an http download, in that order.
        componentClasses.put("VMEResourceManager", com.renlevex.visiomoveessential.bootstrap.TextureLoader.class);
        componentClasses.put("VMERouteController", com.renlevex.visiomoveessential.bootstrap.NavigationComponent.class);
        componentClasses.put("VMEPlaceOverlay", com.renlevex.visiomoveessential.bootstrap.MapLabelController.class);
        componentClasses.put("VMECameraDrivenExplorer", com.renlevex.visiomoveessential.bootstrap.FloorViewModeController.class);
        componentClasses.put("VMERouteSetupView", com.renlevex.visiomoveessential.bootstrap.RouteSetupView.class);
        // This entry and the other API bridges below (explore request, location, overlay view
        // manager, compute route) hold the classes that VMEMapView casts its bridge fields to.
        componentClasses.put("VMELocatePlaceAPIBridge", com.renlevex.visiomoveessential.bootstrap.SearchViewController.class);
        componentClasses.put("VMERouteOverlay", com.renlevex.visiomoveessential.bootstrap.RouteDisplay.class);
        componentClasses.put("VMEExploreRequestAPIBridge", com.renlevex.visiomoveessential.bootstrap.MapInterfaceController.class);
        componentClasses.put("VMEUtilsController", com.renlevex.visiomoveessential.bootstrap.ApplicationSetup.class);
        componentClasses.put("VMENavigationView", com.renlevex.visiomoveessential.bootstrap.NavigationPanel.class);
        // PlaceManager is reached through the parameters loader rather than directly from the
        // runtime.
        componentClasses.put("VMEPlaceDataSource", com.renlevex.visiomoveessential.bootstrap.PlaceManager.class);
        componentClasses.put("VMELocatePlaceButtonView", com.renlevex.visiomoveessential.bootstrap.LocatePlaceButtonController.class);
        // SceneController provides pauseRendering and resumeRendering, which the view's onPause
        // and onResume call.
        componentClasses.put("VMESceneView", com.renlevex.visiomoveessential.bootstrap.SceneController.class);
        componentClasses.put("VMEPlaceInfoView", com.renlevex.visiomoveessential.bootstrap.PlaceInfoView.class);
        componentClasses.put("VMELocationTracker", com.renlevex.visiomoveessential.bootstrap.CameraFollower.class);
        componentClasses.put("VMERouteSetupController", com.renlevex.visiomoveessential.bootstrap.RouteController.class);
        componentClasses.put("VMESplashView", com.renlevex.visiomoveessential.bootstrap.SplashView.class);
        componentClasses.put("VMELocatePlaceView", com.renlevex.visiomoveessential.bootstrap.LocatePlacePanel.class);
        componentClasses.put("VMERouteComputer", com.renlevex.visiomoveessential.bootstrap.RoutingComponent.class);
        componentClasses.put("VMEExploreSolver", com.renlevex.visiomoveessential.bootstrap.MapViewController.class);
        componentClasses.put("VMELocationTrackerView", com.renlevex.visiomoveessential.bootstrap.TrackerButton.class);
        componentClasses.put("VMEBundleUpdater", com.renlevex.visiomoveessential.bootstrap.MapBundleUpdater.class);
        componentClasses.put("VMEMarkerOverlay", com.renlevex.visiomoveessential.bootstrap.PlaceMarker.class);
        componentClasses.put("VMECompassDataSource", com.renlevex.visiomoveessential.bootstrap.CompassSensorController.class);
        componentClasses.put("VMEComputeRouteAPIBridge", com.renlevex.visiomoveessential.bootstrap.RouteComputeController.class);
        componentClasses.put("VMELocationOverlay", com.renlevex.visiomoveessential.bootstrap.LocationOverlay.class);
        componentClasses.put("VMELocationAPIBridge", com.renlevex.visiomoveessential.bootstrap.LocationResolver.class);
        componentClasses.put("VMEOverlayViewManager", com.renlevex.visiomoveessential.bootstrap.OverlayManager.class);
        componentClasses.put("VMENavigationController", com.renlevex.visiomoveessential.bootstrap.RouteNavigator.class);
        componentClasses.put("VMERouteView", com.renlevex.visiomoveessential.bootstrap.RouteView.class);
        componentClasses.put("VMEBuildingOverlay", com.renlevex.visiomoveessential.bootstrap.BuildingMarkerController.class);
        // MainViewController receives the map view as its container in loadMap before the runtime
        // starts.
        componentClasses.put("VMEUiChoreographer", com.renlevex.visiomoveessential.bootstrap.MainViewController.class);
        componentClasses.put("VMEPlaceInfoSolver", com.renlevex.visiomoveessential.bootstrap.PlaceSelector.class);
        componentClasses.put("VMEParametersLoader", com.renlevex.visiomoveessential.bootstrap.ParameterLoader.class);
    }
}
