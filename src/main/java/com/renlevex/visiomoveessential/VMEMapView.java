/*
 * A layout view that builds an AppRuntime from the raw JSON state-machine definition and forwards
 * every public map, place, overlay, location, search and route call to a component it looks up in
 * that runtime. Set the map attributes and the listener first, then call loadMap; until it
 * succeeds, and again after dispose, boolean calls return false, lookups return null or an empty
 * list, and void calls do nothing. The map fields are only stored here and exposed through
 * getters, and loadMap hands this view to the UI, bundle-updater, route and search components.
 * onPause and onResume forward to the scene component.
 */
package com.renlevex.visiomoveessential;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.visiomoveessential.bootstrap.ComponentRegistry;
import com.renlevex.visiomoveessential.bootstrap.LocationResolver;
import com.renlevex.visiomoveessential.bootstrap.MainViewController;
import com.renlevex.visiomoveessential.bootstrap.MapBundleUpdater;
import com.renlevex.visiomoveessential.bootstrap.MapInterfaceController;
import com.renlevex.visiomoveessential.bootstrap.OverlayManager;
import com.renlevex.visiomoveessential.bootstrap.ParameterLoader;
import com.renlevex.visiomoveessential.bootstrap.PlaceManager;
import com.renlevex.visiomoveessential.bootstrap.RouteComputeController;
import com.renlevex.visiomoveessential.bootstrap.SceneController;
import com.renlevex.visiomoveessential.bootstrap.SearchViewController;
import com.renlevex.visiomoveessential.signals.ComponentBindings;
import com.renlevex.visiomoveessential.signals.MapListenerSignal;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;
import com.renlevex.visiomoveessential.interfaces.VMELocationInterface;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;
import com.renlevex.visiomoveessential.interfaces.VMEMapListener;
import com.renlevex.visiomoveessential.interfaces.VMEOverlayViewInterface;
import com.renlevex.visiomoveessential.interfaces.VMEPlaceInterface;
import com.renlevex.visiomoveessential.interfaces.VMESearchViewInterface;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.model.VMELocation;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class VMEMapView extends RelativeLayout implements
        VMEComputeRouteInterface, VMELocationInterface, VMEMapInterface,
        VMEOverlayViewInterface, VMEPlaceInterface, VMESearchViewInterface {

    /**
     * Logging tag of the library.
     */
    public static final String TAG = "VisioMoveEssential";
    /**
     * Kept so that each loadMap can deliver it to a new runtime before start; setMapListener also
     * delivers it at once if a runtime already exists.
     */
    private VMEMapListener mapListener     = null;

    /**
     * This is the machine controlling the SDK
     */
    private AppRuntime stateMachine = null;

    /**
     * The three map fields below are filled from XML attributes in readAttributes and changed only
     * by their setters; nothing here sends them to a running runtime.
     */
    private String mapHash = null;
    private String mapPath = null;
    private String mapServerUrl = null;

    /**
     * These are assigned only at the end of loadMap, from components looked up by name, and are
     * null before that and once the runtime is released.
     */
    private VMEMapInterface mapBridge;
    private VMELocationInterface locationBridge;
    private VMESearchViewInterface searchBridge;
    private VMEComputeRouteInterface computeRouteBridge;
    private VMEOverlayViewInterface overlayBridge;
    private VMEPlaceInterface placeBridge;

    /**
     * Stays 0 when the attribute is absent from the layout.
     */
    private int mapSecretCode = 0;

    public VMEMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        // Centers the children, including the placeholder shown in edit mode.
        setGravity(Gravity.CENTER);
        // The layout editor preview gets a static placeholder background because no runtime is
        // built there.
        if (isInEditMode()) {
            setBackgroundResource(R.drawable.map_place_holder);
        }
    }

    public VMEMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, 0, 0);
        setGravity(Gravity.CENTER);
        if (isInEditMode()) {
            setBackgroundResource(R.drawable.map_place_holder);
        }
    }

    /**
     * Only this constructor passes the style arguments through to readAttributes; the other two
     * pass 0 for both.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VMEMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        setGravity(Gravity.CENTER);
        if (isInEditMode()) {
            setBackgroundResource(R.drawable.map_place_holder);
        }
    }

    /**
     * Disposes the components once and drops the reference and the bridges, so later null checks
     * see no runtime and a second call does nothing.
     */
    private void releaseStateMachine() {
        if (stateMachine != null) {
            stateMachine.disposeComponents();
            stateMachine = null;
            mapBridge = null; locationBridge = null; searchBridge = null;
            computeRouteBridge = null; overlayBridge = null; placeBridge = null;
        }
    }

    /**
     * String attributes that are not set come back null. Only the server URL gets a default (the
     * system property vme.map.server.url, else the library's server); path and hash stay null.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VMEMapView, defStyleAttr, defStyleRes);
        mapPath = typedArray.getString(R.styleable.VMEMapView_mapPath);
        mapSecretCode = typedArray.getInt(R.styleable.VMEMapView_mapSecretCode, 0);
        mapHash = typedArray.getString(R.styleable.VMEMapView_mapHash);
        mapServerUrl = typedArray.getString(R.styleable.VMEMapView_mapServerUrl);
        if (mapServerUrl == null){
            mapServerUrl = System.getProperty("vme.map.server.url", "https://mapserver.renlevex.com/");
        }
        typedArray.recycle();
    }

    /**
     * This method returns the minimal version of the data SDK required
     * to run this version of VisioMoveEssential
     */
    public static String getMinDataSDKVersion(){
        return "2.1.3";
    }
    

    /**
     * This method returns the version of VisioMoveEssential library
     */
    public static String getVersion(){
        return "1.4.0";
    }

    @Override
    public boolean addOverlayView(String viewId, View overlayView, VMEPosition position) {
        // Every boolean bridge call follows this pattern: it is false without a bridge, otherwise
        // it is the component's own result.
        return overlayBridge != null && overlayBridge.addOverlayView(viewId, overlayView, position);
    }

    @Override
    public boolean addOverlayView(String viewId, View overlayView, String placeId) {
        return overlayBridge != null && overlayBridge.addOverlayView(viewId, overlayView, placeId);
    }

    @Override
    public boolean addPlace(String placeId, Uri uri, JSONObject data, VMEPosition position) {
        return placeBridge != null && placeBridge.addPlace(placeId, uri, data, position);
    }

    @Override
    public boolean addPlace(String placeId, Uri uri, JSONObject data, VMEPosition position, VMEPlaceSize size, VMEPlaceAnchorMode anchorMode, VMEPlaceAltitudeMode altitudeMode, VMEPlaceDisplayMode displayMode, VMEPlaceOrientation orientation, VMEPlaceVisibilityRamp visibilityRamp) {
        return placeBridge != null && placeBridge.addPlace(placeId, uri, data, position, size, anchorMode, altitudeMode, displayMode, orientation, visibilityRamp);
    }

    @Override
    public void animateCamera(final CameraUpdate cameraUpdate) {
        if (mapBridge != null) {
            mapBridge.animateCamera(cameraUpdate);
        }
    }

    @Override
    public void animateScene(final SceneUpdate sceneUpdate) {
        if (mapBridge != null) {
            mapBridge.animateScene(sceneUpdate);
        }
    }

    @Override
    public void computeRoute(final RouteRequest request, final ComputeRouteCallback callback) {
        if (computeRouteBridge != null) {
            computeRouteBridge.computeRoute(request, callback);
        }
    }

    @Override
    public VMELocation createLocationFromLocation(Location location) {
        // Null whenever no location component was found, for example before loadMap or after
        // dispose.
        return locationBridge != null ? locationBridge.createLocationFromLocation(location) : null;
    }

    @Override
    public VMEPosition createPositionFromLocation(Location location) {
        return locationBridge != null ? locationBridge.createPositionFromLocation(location) : null;
    }

    /**
     * This function reset the components just before a destroy.
     */
    public void dispose() {
        // Unlike a reload in loadMap, this leaves the child views in place and only drops the
        // runtime and the bridges.
        releaseStateMachine();
    }

    public String getMapHash() {
        return this.mapHash;
    }

    public String getMapPath() {
        return this.mapPath;
    }

    public int getMapSecretCode() {
        return this.mapSecretCode;
    }

    public String getMapServerUrl() {
        return this.mapServerUrl;
    }

    /**
     * A repeat call clears the child views and disposes the old runtime before building a new one,
     * so components never outlive the runtime that made them.
     */
    public void loadMap() {
        if (stateMachine != null) {
            removeAllViews();
            releaseStateMachine();
        }
        try {
            final JSONObject defJson = JsonUtils.loadStateMachine(getContext(), R.raw.vme_state_machine);
            // A null definition leaves stateMachine null, so the method returns below with every
            // bridge still null.
            if (defJson != null) {
                stateMachine = new AppRuntime(getContext(), ComponentRegistry.componentClasses,
                        ComponentBindings.bindings,
                        MapStates.states, // this maps state names to the state machine's states
                        MapState.class,
                        defJson);
                // The stored listener reaches the new runtime before start, through the same
                // signal that setMapListener sends.
                if (mapListener != null) {
                    stateMachine.sendSignal(new MapListenerSignal(this, mapListener));
                }
                // The UI component is given this view as its container, and the bundle updater is
                // given this view, before start() runs; either is skipped if the runtime has no
                // component by that name.
                final MainViewController mainViewController = (MainViewController) stateMachine.getComponent("uiChoreographer");
                if (mainViewController != null) {
                    mainViewController.setContainer(this);
                }
                final MapBundleUpdater mapBundleUpdater = (MapBundleUpdater) stateMachine.getComponent("bundleUpdater");
                if (mapBundleUpdater != null) {
                    mapBundleUpdater.setMapView(this);
                }
                stateMachine.start();
            }
        } catch (RuntimeException rte) {
            // A RuntimeException while building or starting is printed and the partial runtime is
            // disposed, so no bridge is assigned below.
            rte.printStackTrace();
            releaseStateMachine();
        }
        if (stateMachine == null) {
            return;
        }
        // Bridges are fetched by component name and cast to their concrete classes; a missing name
        // leaves that bridge null, and only that group of calls then does nothing.
        computeRouteBridge =  (RouteComputeController) stateMachine.getComponent("computeRouteAPIBridge");
        locationBridge = (LocationResolver) stateMachine.getComponent("locationAPIBridge");
        overlayBridge =  (OverlayManager) stateMachine.getComponent("overlayViewManager");
        final ParameterLoader paramLoader = (ParameterLoader) stateMachine.getComponent("parametersLoader");
        if (paramLoader!=null) {
            // The place component is nested under the parameters loader, so placeBridge stays null
            // when that loader is absent.
            placeBridge =  (PlaceManager) paramLoader.getComponent("placeDataSource");
        }
        searchBridge =  (SearchViewController) stateMachine.getComponent("locatePlaceAPIBridge");
        mapBridge = (MapInterfaceController) stateMachine.getComponent("exploreRequestAPIBridge");
        // The route and search controllers are given this view only after lookup, once they are
        // known to exist.
        if (computeRouteBridge != null) {
            ((RouteComputeController) computeRouteBridge).setMapView(this);
        }
        if (searchBridge != null) {
            ((SearchViewController) searchBridge).setMapView(this);
        }
    }

    @Override
    public void moveCamera(CameraUpdate cameraUpdate, boolean animation) {
        if (mapBridge != null) {
            // With animation true this is the same as animateCamera, and with it false the same as
            // updateCamera.
            if (animation) {
                mapBridge.animateCamera(cameraUpdate);
            } else {
                mapBridge.updateCamera(cameraUpdate);
            }
        }
    }

    public void onPause() {
        // Does nothing without a runtime from a successful loadMap; expects the scene component at
        // this nested name.
        final SceneController sceneController = stateMachine != null ? (SceneController) stateMachine.getComponent("uiChoreographer.sceneView") : null;
        if (sceneController != null) {
            sceneController.pauseRendering();
        }
    }

    public void onResume() {
        // Counterpart of onPause, with the same handling of a missing runtime or scene
        // component.
        final SceneController sceneController = stateMachine != null ? (SceneController) stateMachine.getComponent("uiChoreographer.sceneView") : null;
        if (sceneController != null) {
            sceneController.resumeRendering();
        }

    }

    @Override
    public List<String> queryAllPlaceIDs() {
        // Without a place component this returns a new empty list, never null.
        return placeBridge != null ? placeBridge.queryAllPlaceIDs() : new ArrayList<String>();
    }

    @Override
    public boolean removeOverlayView(String viewId) {
        return overlayBridge != null && overlayBridge.removeOverlayView(viewId);
    }

    @Override
    public boolean removePlace(String placeId) {
        return placeBridge != null && placeBridge.removePlace(placeId);
    }

    @Override
    public boolean resetPlaceColor(String placeId) {
        return placeBridge != null && placeBridge.resetPlaceColor(placeId);
    }

    public void setMapHash(String mapHash) {
        this.mapHash = mapHash;
    }

    public void setMapListener(com.renlevex.visiomoveessential.interfaces.VMEMapListener mapListener) {
        this.mapListener = mapListener;
        // If a runtime exists, the listener is also delivered at once, even when it is null;
        // either way a later loadMap delivers the stored value.
        if (stateMachine != null) stateMachine.sendSignal(new MapListenerSignal(this, mapListener));
    }

    public void setMapPath(String mapPath) {
        this.mapPath = mapPath;
    }

    public void setMapSecretCode(int mapSecretCode) {
        this.mapSecretCode = mapSecretCode;
    }

    /**
     * Stores the value only; the default from readAttributes is replaced, including by null.
     */
    public void setMapServerUrl(String mapServerURL) {
        this.mapServerUrl = mapServerURL;
    }

    @Override
    public boolean setOverlayAnchor(String viewId, VMEPosition position) {
        return overlayBridge != null && overlayBridge.setOverlayAnchor(viewId, position);
    }

    @Override
    public boolean setOverlayAnchor(String viewId, String placeId) {
        return overlayBridge != null && overlayBridge.setOverlayAnchor(viewId, placeId);
    }

    @Override
    public boolean setPlaceColor(String placeId, int color) {
        return placeBridge != null && placeBridge.setPlaceColor(placeId, color);
    }

    @Override
    public boolean setPlaceData(String placeId, JSONObject data) {
        return placeBridge != null && placeBridge.setPlaceData(placeId, data);
    }

    @Override
    public boolean setPlacePosition(String placeId, VMEPosition position, boolean shouldMove) {
        return placeBridge != null && placeBridge.setPlacePosition(placeId, position, shouldMove);
    }

    @Override
    public boolean setPlaceSize(String placeId, VMEPlaceSize size, boolean animated) {
        return placeBridge != null && placeBridge.setPlaceSize(placeId, size, animated);
    }

    @Override
    public void showSearchViewWithTitle( String title, SearchViewCallback searchViewCallback) {
        if (searchBridge != null) {
            searchBridge.showSearchViewWithTitle(title, searchViewCallback);
        }
    }

    @Override
    public void updateCamera(CameraUpdate cameraUpdate) {
        if (mapBridge != null) {
            mapBridge.updateCamera(cameraUpdate);
        }
    }

    @Override
    public void updateLocation(Location location) {

    }

    @Override
    public void updateLocation(VMELocation location) {
        if (locationBridge != null) {
            locationBridge.updateLocation(location);
        }
    }

    @Override
    public void updatePlaceData(JSONObject data) {
        if (placeBridge != null) {
            placeBridge.updatePlaceData(data);
        }
    }

    @Override
    public void updateScene(SceneUpdate sceneUpdate) {
        if (mapBridge != null) {
            mapBridge.updateScene(sceneUpdate);
        }
    }
}
