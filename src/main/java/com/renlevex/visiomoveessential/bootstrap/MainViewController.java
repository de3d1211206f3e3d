/*
 * Lays out the map screen by reacting to map state transitions. Each target MapState decides which
 * sub views are attached, shown, hidden or removed, all inside one container. The sub views are
 * fetched by name once, at construction. The AppConfig delivered by ParametersLoadedSignal decides
 * whether the compass, location tracker, locate-place button and navigation panel appear.
 * setContainer must be called before the first StateSignal arrives, and the parameters must arrive
 * before the MAP, PLACE_INFO or ROUTE states, because those cases read container and appConfig
 * without a null check.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.view.ViewGroup;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.abaf.runtime.StateSignal;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main view component responsible for layouts configuration.
 */
@Component
public class MainViewController extends SignalComponent {
    /**
     * The sub view references are filled once by bindComponents. Any of them may be null, so
     * MapStateHandler checks each one before every use.
     */
    private BuildingFloorSelector selectorView = null;
    private SceneController sceneView = null;
    private PlaceInfoView placeInfoView = null;
    private CompassView compassView = null;
    private TrackerButton locationTrackerView = null;
    private LocatePlaceButtonController locatePlaceButtonView = null;
    private LocatePlacePanel locatePlaceView = null;
    private RouteSetupView routeSetupView = null;
    private RouteView routeView = null;
    private NavigationPanel navigationView = null;
    private ErrorView errorView = null;
    private SplashView splashView = null;
    /**
     * Set by SceneModelHandler and still null until the first ParametersLoadedSignal is handled.
     */
    private AppConfig appConfig = null;

    /**
     * Root layout that every sub view is added to or removed from. It is assigned only through
     * setContainer.
     */
    private ViewGroup container;

    public MainViewController(AppRuntime dispatcher, JSONObject config) throws JSONException {
        super(dispatcher, config);
        // Runs after the base constructor, so mComponents is read once that constructor has
        // finished. Later changes to mComponents are not picked up.
        this.bindComponents();
    }

    /**
     * Bind sub components
     */
    private void bindComponents() {
        // The lookup keys are fixed strings. A missing entry leaves the field null. An entry of
        // another class throws ClassCastException here, while the component is being built.
        this.placeInfoView = (PlaceInfoView)this.mComponents.get("placeInfoView");
        this.selectorView = (BuildingFloorSelector)this.mComponents.get("selectorView");
        this.sceneView = (SceneController)this.mComponents.get("sceneView");
        this.compassView = (CompassView)this.mComponents.get("compassView");
        this.locationTrackerView = (TrackerButton)this.mComponents.get("locationTrackerView");
        this.locatePlaceButtonView = (LocatePlaceButtonController)this.mComponents.get("locatePlaceButtonView");
        this.locatePlaceView = (LocatePlacePanel)this.mComponents.get("locatePlaceView");
        this.routeSetupView = (RouteSetupView)this.mComponents.get("routeSetupView");
        this.routeView = (RouteView)this.mComponents.get("routeView");
        this.navigationView = (NavigationPanel)this.mComponents.get("navigationView");
        this.errorView = (ErrorView)this.mComponents.get("errorView");
        this.splashView = (SplashView)this.mComponents.get("splashView");
    }

    /**
     * Set the container of the layout.
     * @param container
     */
    public void setContainer(ViewGroup container) {
        // Must be called before any StateSignal is handled, because every case in MapStateHandler
        // uses container directly.
        this.container = container;
    }

    /**
     * Dispose method, called when this component is removed from the context.
     */
    @Override
    public void dispose() {
        super.dispose();

    }

    /**
     * Handle model updates.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class SceneModelHandler extends SignalListener<ParametersLoadedSignal> {

        @Override
        public void handleSignal(ParametersLoadedSignal paramsSignal) {
            // Each new signal replaces the config. Only later transitions read it, so views
            // already on screen keep the state they were given under the previous config.
            appConfig = paramsSignal.appConfig;
        }
    }

    /**
     * Handle map state transition.
     */
    @SignalHandler(signal = StateSignal.class)
    public class MapStateHandler extends SignalListener<StateSignal> {

        @Override
        public void handleSignal(StateSignal stateSignal) {
            MapState from = (MapState) stateSignal.from;
            MapState to = (MapState) stateSignal.to;
            // Only the target state matters. The source state is never consulted, so each case
            // must itself hide whatever any earlier state may have shown. A null target would
            // throw NullPointerException at this switch.
            switch (to) {
                case UPDATE_BUNDLE:
                    // Bundle update starts from an empty container, with the splash screen as its
                    // only view.
                    container.removeAllViews();
                    if(splashView != null) {
                        splashView.show(container);
                    }
                    break;
                case SELECT_DATASET:
                    // The scene is added on top of the splash, and the splash stays until MAP
                    // hides it.
                    if (sceneView != null) {
                        sceneView.attachTo(container);
                    }
                    break;
                case MAP:
                    // MAP is the browsing state. It first hides the splash and every panel that
                    // PLACE_INFO, LOCATE_PLACE, ROUTE_SETUP or ROUTE may have shown, then attaches
                    // the controls that stay on the map.
                    if(splashView != null) {
                        splashView.hide(container);
                    }
                    if (placeInfoView != null) {
                        placeInfoView.hide(container);
                    }
                    if (locatePlaceView != null) {
                        locatePlaceView.hide(container);
                    }
                    if (routeSetupView != null) {
                        routeSetupView.hide(container);
                    }
                    if (routeView != null) {
                        routeView.hide(container);
                    }
                    if (navigationView != null) {
                        navigationView.hide(container);
                    }
                    if (sceneView != null) {
                        sceneView.layoutAboveSelector();
                    }
                    // appConfig is dereferenced without a check, so reaching MAP before
                    // ParametersLoadedSignal throws NullPointerException.
                    if (appConfig.compassParams.enabled && compassView != null) {
                        compassView.attachTo(container);
                    }
                    // display locationTracker panel in selection state if needed by config file only
                    if(appConfig.locationParams.buttonAvailable && locationTrackerView != null) {
                        locationTrackerView.addToLayout(container);
                    }
                    // display locate place button panel in selection state if needed by config file only
                    if(appConfig.locatePlaceParams.buttonAvailable && locatePlaceButtonView != null) {
                        locatePlaceButtonView.addTo(container);
                    }
                    if (selectorView != null) {
                        selectorView.attachViews(container);
                        // Selector keys are enabled only in MAP. PLACE_INFO and ROUTE attach the
                        // selector with its keys disabled.
                        selectorView.setKeysEnabled(true);
                    }
                    break;
                case PLACE_INFO:
                    if(locatePlaceView != null) {
                        locatePlaceView.hide(container);
                    }
                    if (routeSetupView != null) {
                        routeSetupView.hide(container);
                    }
                    if (navigationView != null) {
                        navigationView.hide(container);
                    }
                    // The compass is detached under the same config condition that attaches it in
                    // MAP and ROUTE.
                    if (appConfig.compassParams.enabled && compassView != null) {
                        compassView.detachFrom(container);
                    }
                    // keep the locate place button displayed if needed by config file
                    if(appConfig.locatePlaceParams.buttonAvailable && locatePlaceButtonView != null) {
                        // The locate-place button is added again while place info is shown, so it
                        // stays available here when the config allows it.
                        locatePlaceButtonView.addTo(container);
                    }
                    if (placeInfoView != null) {
                        placeInfoView.show(container);
                    }
                    if (selectorView != null) {
                        selectorView.attachViews(container);
                        selectorView.setKeysEnabled(false);
                    }
                    break;
                case ROUTE_SETUP:
                    if (placeInfoView != null) {
                        placeInfoView.hide(container);
                    }
                    if(locatePlaceView != null) {
                        locatePlaceView.hide(container);
                    }
                    // Unlike PLACE_INFO and ROUTE, this case and LOCATE_PLACE detach the compass
                    // and remove the locate button without checking the config, so these calls run
                    // even when the config never attached them.
                    if (compassView != null) {
                        compassView.detachFrom(container);
                    }
                    if(locatePlaceButtonView != null) {
                        locatePlaceButtonView.removeFrom(container);
                    }
                    if(navigationView != null) {
                        navigationView.hide(container);
                    }
                    if (routeSetupView != null) {
                        routeSetupView.show(container);
                    }
                    break;
                case ROUTE:
                    if (locatePlaceView != null) {
                        locatePlaceView.hide(container);
                    }
                    if (routeSetupView != null) {
                        routeSetupView.hide(container);
                    }
                    if (placeInfoView != null) {
                        placeInfoView.hide(container);
                    }
                    // On entering ROUTE, the locate button is removed and the compass is
                    // reattached, each under its config flag.
                    if(appConfig.locatePlaceParams.buttonAvailable && locatePlaceButtonView != null) {
                        locatePlaceButtonView.removeFrom(container);
                    }
                    if (appConfig.compassParams.enabled && compassView != null) {
                        compassView.attachTo(container);
                    }
                    if (selectorView != null) {
                        selectorView.attachViews(container);
                        selectorView.setKeysEnabled(false);
                    }
                    if (routeView != null) {
                        routeView.show(container);
                    }
                    // The navigation panel is shown after the route view, and only when the config
                    // enables it.
                    if (appConfig.navigationParams.navigationViewAvailable && navigationView != null) {
                        navigationView.show(container);
                    }
                    break;
                case LOCATE_PLACE:
                    if (placeInfoView != null) {
                        placeInfoView.hide(container);
                    }
                    if (compassView != null) {
                        compassView.detachFrom(container);
                    }
                    if(locatePlaceButtonView != null) {
                        locatePlaceButtonView.removeFrom(container);
                    }
                    if(navigationView != null) {
                        navigationView.hide(container);
                    }
                    if(locatePlaceView != null) {
                        locatePlaceView.show(container);
                    }
                    break;
                case ERROR:
                    // Like UPDATE_BUNDLE, the error state wipes the container so that the error
                    // view is the only thing displayed.
                    container.removeAllViews();
                    if(errorView != null) {
                        errorView.attachTo(container);
                    }
                    break;
                // Other states, such as LOAD_PARAMETERS, LOAD_MAP and LOAD_PLACE_DATA, leave the
                // layout unchanged.
                default:
                    break;
            }
        }
    }
}
