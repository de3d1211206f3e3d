/*
 * Runs the map scene: it owns the inflated scene layout and its render surface, reacts to runtime
 * signals, and turns each explore request into display states for layers and buildings.
 * Configuration signals store the site model, the config name and dataset id, the map view and its
 * listener. A StateSignal to LOAD_MAP and then SELECT_DATASET loads the map, hides every layer and
 * installs a post-draw check that reports when loading is complete. Each ExploreSignal becomes
 * level offsets, building visibility and an optional camera viewpoint, queued to the surface and
 * applied there with or without animation. A tapped place comes back through a place listener,
 * which posts either a request to enter a building or a place selection request.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.abaf.runtime.StateSignal;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIAnimationCallback;
import com.renlevex.libVisioMove.VgIAnimationCallbackRefPtr;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIEngine;
import com.renlevex.libVisioMove.VgIEngineContext;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallback;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallbackRefPtr;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIPlaceListener;
import com.renlevex.libVisioMove.VgIPlaceListenerRefPtr;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgLayerManager;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgLayerVector;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgQuaternionInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgQuaternionInterpolationFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgQuery;
import com.renlevex.libVisioMove.VgSRSConstRefPtr;
import com.renlevex.libVisioMove.VgSpatialList;
import com.renlevex.libVisioMove.VgSpatialRefPtr;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.libVisioMove;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.signals.DatasetSelectedSignal;
import com.renlevex.visiomoveessential.signals.ErrorSignal;
import com.renlevex.visiomoveessential.signals.ExploreRequestSignal;
import com.renlevex.visiomoveessential.signals.ExploreSignal;
import com.renlevex.visiomoveessential.signals.HeadingChangedSignal;
import com.renlevex.visiomoveessential.signals.MapConfigSignal;
import com.renlevex.visiomoveessential.signals.MapListenerSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlaceSelectRequest;
import com.renlevex.visiomoveessential.signals.SurfaceChangedSignal;
import com.renlevex.visiomoveessential.signals.FovAppliedSignal;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;
import com.renlevex.visiomoveessential.interfaces.VMEMapListener;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.model.VMEViewMode;
import com.renlevex.visiomoveessential.utils.VMESurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signal-driven scene component. Its handlers store state on the signal side, and every change to
 * engine objects is queued with surfaceView.queueEvent. The states built for the last
 * ExploreSignal are kept so that dispose can clear their animations.
 */
@Component
public class SceneController extends SignalComponent
{
    /**
     * Engine place listener. The constructor creates it in a queued task, and SELECT_DATASET
     * registers it with the map module; it turns a tapped place into a runtime signal.
     */
    class PlaceSelectionListener extends VgIPlaceListener
    {
        public PlaceSelectionListener()
        {
        }

        @Override
        public void notifyMapDatabaseLoaded(VgIApplication application)
        {
        }

        /**
         * A VMEPosition is built only when the map module knows a POI for placeId. Outdoor places,
         * whose POI sits on site.layer, get no building or level; indoor places get the level
         * found from the POI's layer and that level's building. The signal is chosen afterwards on
         * the dispatcher, and a building id always takes precedence.
         */
        @Override
        public void notifyPlaceSelected(VgIApplication application,
                final String placeId, VgPosition position)
        {
            VgPOIDescriptor descr = new VgPOIDescriptor();
            VMEPosition place = null;

            if (getMapModule().queryPOIDescriptor(placeId, descr))
            {
                VgPosition geoPos = new VgPosition(position);
                // geoConvert changes geoPos in place. The result is then read with latitude taken
                // from Y and longitude from X.
                surfaceView.getApplication().editEngine().getPositionToolbox()
                        .geoConvert(geoPos, VgSRSConstRefPtr.getNull());
                if (descr.getMLayerName().equals(site.layer))
                {
                    place = new VMEPosition(geoPos.getMYOrLatitude(),
                            geoPos.getMXOrLongitude(), geoPos.getMZOrAltitude(),
                            null, null);
                }
                else
                {
                    // The POI's layer name must match a known level, because level.id is read at
                    // once, and that level must belong to a building.
                    LevelInfo level = site.findLevelByLayer(descr
                            .getMLayerName());
                    BuildingModel building = site.findBuildingByLevelId(level.id);
                    place = new VMEPosition(geoPos.getMYOrLatitude(),
                            geoPos.getMXOrLongitude(), geoPos.getMZOrAltitude(),
                            building.id, level.id);
                }
            }

            // The Runnable can only capture effectively final locals, and place is assigned in
            // more than one branch, so a final alias is taken here.
            final VMEPosition finalPlace = place;

            // The choice of signal is made in a task posted to the dispatcher, not directly inside
            // this engine callback.
            dispatcher.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A placeId that is a key of site.buildings always leads into that building's
                    // FLOOR view, even when a POI descriptor was also found for it.
                    if (site.buildings.containsKey(placeId) == true)
                    {
                        // The camera update asks for FLOOR mode, a heading taken from the
                        // building's own place id, and that building id.
                        VMEMapInterface.CameraUpdate newCamUpdate = VMEMapInterface.CameraUpdate.newViewModeHeadingBuildingID(
                                VMEViewMode.FLOOR,
                                VMEMapInterface.CameraHeading.newPlaceID(placeId),
                                placeId);
                        ExploreRequestSignal exploreSignal = new ExploreRequestSignal(
                                  newCamUpdate, true);
                        dispatcher.sendSignal(exploreSignal);
                    }
                    else if (finalPlace != null)
                    {
                        dispatcher.sendSignal(new PlaceSelectRequest(placeId,
                                finalPlace));
                    }
                }
            });
        }
    }

    /**
     * Kept per building id in spatialVisibilityByName. Outgoing marks a hide animation that is
     * still running. Visible and Hidden are written once the spatial's visibility is settled.
     * applySpatialState reads a missing entry as Visible.
     */
    public enum SpatialVisibility
    {
        VMESpatialStateIncoming, VMESpatialStateVisible, VMESpatialStateOutgoing, VMESpatialStateHidden
    }

    /**
     * Post-draw hook installed by SELECT_DATASET. After each frame it asks the engine whether
     * loading is complete. It fires only once, then removes itself.
     */
    private class LoadCheckCallback extends VgIEnginePostDrawCallback
    {
        @Override
        public void postDraw(VgIEngineContext ctx)
        {
            VgIApplication application = getApplication();
            if (application != null)
            {
                // The one-element arrays are out parameters for isLoaded's pending counts. Only
                // the boolean result decides anything here.
                int[] numPendingTextures = new int[1];
                int[] numPendingGeometries = new int[1];
                int[] numPendingQueriesInfos = new int[1];
                int[] batchSystemLoadLevel = new int[1];

                boolean loaded = application.editEngine().isLoaded(
                        numPendingTextures, numPendingGeometries,
                        numPendingQueriesInfos, batchSystemLoadLevel);

                if (loaded)
                {
                    // mapListener stays null until a MapListenerSignal arrives. In that case only
                    // DatasetSelectedSignal is sent.
                    if (mapListener != null)
                    {
                        mapListener.mapDidLoad(mapView);
                    }

                    dispatcher.sendSignal(new DatasetSelectedSignal());

                    // The callback removes itself from inside postDraw by wrapping this in a new
                    // reference. Without this, mapDidLoad and DatasetSelectedSignal would fire on
                    // every later frame.
                    application.editEngine().removePostDrawCallback(
                            new VgIEnginePostDrawCallbackRefPtr(this));
                }
            }
        }
    }

    /**
     * Animation callback that hides its spatials when their move-out animation ends. The
     * constructor for a single layer leaves layerName null, so only the list form, used by
     * applySpatialState, updates spatialVisibilityByName.
     */
    class SpatialHideCallback extends VgIAnimationCallback
    {
        VgSpatialList spatialList;
        String        layerName;

        SpatialHideCallback(VgSpatialList spatial, String layerName)
        {
            this.spatialList = spatial;
            this.layerName = layerName;
        }

        SpatialHideCallback(VgSpatialRefPtr spatial)
        {
            this.spatialList = new VgSpatialList();
            this.spatialList.add(spatial);
        }

        @Override
        public void onFinish(VgAnimationRefPtr _animation)
        {
            // Spatials that are invalid or already hidden are skipped. The Hidden mark is written
            // only when a spatial is switched off here.
            for (int i = 0; i < spatialList.size(); i++)
            {
                VgSpatialRefPtr spatial = spatialList.get(i);
                if ((spatial != null) && spatial.isValid()
                        && spatial.isVisible())
                {
                    spatial.setVisible(false);
                    if ((layerName != null) && (layerName.length() != 0))
                    {
                        spatialVisibilityByName.put(layerName,
                                SpatialVisibility.VMESpatialStateHidden);
                    }
                }
            }
        }
    }

    /**
     * Ends a camera animation. When it finishes, the animation is stopped and
     * selectTwoDManipulator hands control back based on the current viewMode.
     */
    class ViewpointAnimationCallback extends VgIAnimationCallback
    {
        private boolean keepAnimating = false;

        ViewpointAnimationCallback(boolean keepAnimating)
        {
            this.keepAnimating = keepAnimating;
        }

        @Override
        public void onFinish(VgAnimationRefPtr _animation)
        {
            _animation.stop();

            selectTwoDManipulator();
        }
    }

    /**
     * Camera target of one ExploreSignal. buildViewpointState returns null rather than an empty
     * holder when the signal lacks any camera field.
     */
    protected class ViewpointState
    {
        VgIViewPoint viewpoint = new VgIViewPoint();
    }

    /**
     * Target of one level layer or the outdoor layer. lodFactor is written to both the LOD factor
     * and the load factor. hostedVisible is true only for the outdoor layer and for the selected
     * level in FLOOR mode.
     */
    class LayerState extends SpatialState
    {
        double  lodFactor;
        boolean hostedVisible;
    }

    /**
     * Target of one layer or building. For buildings, layerName holds the building id, which is
     * both the query key for getSpatialList and the key into spatialVisibilityByName. The animate
     * flag is read only for layers.
     */
    class SpatialState
    {
        boolean    visible;
        VgPosition position;
        boolean    animate;
        String     layerName;
    }

    /**
     * Tag used when logging a dataset selection failure.
     */
    private static final String logTag = "VisioMoveEssential";

    /**
     * States last applied on the surface queue. Each ExploreSignal task replaces the whole list,
     * and dispose walks both lists again to clear named animations.
     */
    private ArrayList<LayerState>                                                layerStates = new ArrayList<LayerState>();
    private ArrayList<SpatialState>                                              spatialStates = new ArrayList<SpatialState>();
    /**
     * appConfig must be set by ParametersLoadedSignal before HeadingChangedSignal arrives.
     */
    private AppConfig                                                            appConfig;
    /**
     * Site model from ParametersLoadedSignal. Both builders and the place listener read it without
     * a null check.
     */
    private Site                                                                 site;
    private ViewpointState                                                       viewpointState;
    private ViewGroup                                                            rootView       = null;
    private VMESurfaceView                                                       surfaceView    = null;
    private VMEMapView                                                           mapView;
    /**
     * viewMode, buildingId and floorId hold the previous ExploreSignal's values until
     * LayerUpdateHandler overwrites them. viewMode is UNKNOWN before the first signal.
     */
    private VMEViewMode                                                          viewMode       = VMEViewMode.UNKNOWN;
    private String                                                               buildingId;
    private String                                                               floorId;
    private VMEMapListener                                                       mapListener;
    /**
     * Visibility phase per building id; see SpatialVisibility.
     */
    private HashMap<String, SpatialVisibility>                                   spatialVisibilityByName = new HashMap<String, SpatialVisibility>();
    /**
     * Engine query results per building id. They are filled on first use and never removed in this
     * class, so each building is queried at most once while its entry is non-null.
     */
    private HashMap<String, VgSpatialList>                                       spatialListCache = new HashMap<String, VgSpatialList>();
    /**
     * LOD factor of each layer as read when the dataset was selected. buildLayerStates gives these
     * back to the outdoor layer and the selected level, and uses 0 for the other levels.
     */
    private HashMap<String, Float>                                               layerLodFactors = new HashMap<String, Float>();
    private VgIPlaceListenerRefPtr                                               placeListener;
    private String                                                               configName;
    private int                                                                  datasetId;
    private FrameLayout                                                          overlayContainer;
    /**
     * Becomes true once the horizontal field of view has been set, and nothing here resets it. The
     * FOV and FovAppliedSignal are therefore applied only once.
     */
    private boolean fovApplied = false;

    /**
     * Inflates the scene layout with no parent; attachTo adds it to a parent later. The surface is
     * wired to the dispatcher and set to render on demand, and the place listener is created in a
     * task queued to the surface.
     */
    public SceneController(AppRuntime runtime, JSONObject configuration)
            throws JSONException
    {
        super(runtime, configuration);

        LayoutInflater inflater= (LayoutInflater) runtime.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = (ViewGroup) inflater.inflate(R.layout.scene_view,
                null);

        // The overlay container is handed to other components through MapLoadedSignal once the map
        // has loaded.
        overlayContainer = (FrameLayout) rootView.findViewById(R.id.overlay_container);


        //
        // Get the libVisioGeo view.
        //
        surfaceView = (VMESurfaceView) rootView.findViewById(R.id.surface_view);
        surfaceView.setStateMachine(dispatcher);
        surfaceView.setRenderOnDemand(true);
        surfaceView.setRenderMode(0);
        surfaceView.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                // placeListener exists only after this queued task runs. SELECT_DATASET registers
                // it from a task queued later on the same surface.
                placeListener = new VgIPlaceListenerRefPtr(
                        new PlaceSelectionListener());

            }
        });
    }

    /**
     * Runs the engine query for spatials whose "ID" equals buildingCode only when no non-null
     * entry is cached. Whatever execute returns is stored and reused.
     */
    private VgSpatialList getSpatialList(String buildingCode)
    {
        VgSpatialList list = spatialListCache.get(buildingCode);
        if (list == null)
        {
            VgQuery query = new VgQuery();
            query.where("ID", VgQuery.Operator.eEquals, buildingCode);
            list = surfaceView.getApplication().editEngine().execute(query);
            spatialListCache.put(buildingCode, list);
        }
        return list;
    }

    /**
     * Gives the outdoor layer and every level of every building a position, visibility, hosted
     * visibility, LOD factor and animate flag. Positions are relative to the selected level's
     * elevation, so in FLOOR mode that level ends at z 0 and the other levels keep their spacing
     * around it.
     */
    private ArrayList<LayerState> buildLayerStates(ExploreSignal nextState)
    {
        LayerState layerState;
        BuildingModel targetBuilding;
        LevelInfo zone;
        VMEViewMode targetViewMode = nextState.viewMode;
        String targetBuildingCode = nextState.placeId;
        String targetZoneCode = nextState.floorId;

        VgSRSConstRefPtr sceneSRS = surfaceView.getApplication().editEngine()
                .getPositionToolbox().getSceneSRS();

        // In FLOOR mode, placeId and floorId must resolve to a building and a level, because zone
        // is dereferenced below. In GLOBAL mode both may be null.
        targetBuilding = site.buildings.get(targetBuildingCode);
        zone = targetBuilding != null ? targetBuilding.levels.get(targetZoneCode)
                : null;

        // Levels animate only when the scene is already in FLOOR mode and the new placeId equals
        // the stored buildingId, which holds the previous signal's placeId. Entering a building or
        // switching buildings therefore snaps into place.
        boolean sameBuilding = false;
        if ((viewMode == VMEViewMode.FLOOR)
                && (nextState.placeId != null)
                && (nextState.placeId.equals(buildingId)))
        {
            sameBuilding = true;
        }

        ArrayList<LayerState> states = new ArrayList<LayerState>();

        // The outdoor layer gets a state only when site.layer is non-empty.
        if (site.layer.length() > 0)
        {
            layerState = new LayerState();
            layerState.layerName = site.layer;
            layerState.visible = true;
            layerState.hostedVisible = true;
            layerState.animate = sameBuilding;
            layerState.lodFactor = layerLodFactors.get(site.layer);
            // Only GLOBAL and FLOOR set a position, here and in the level loop below.
            switch (targetViewMode)
            {
            case GLOBAL:
                layerState.position = new VgPosition(0, 0, 0, sceneSRS);
                break;
            case FLOOR:
                // Example: a selected level with index 2 at elevation 6 puts the outdoor layer at
                // z -6, and it stays visible. A level with a negative index instead sends the
                // outdoor layer up to z 1000 and hides it.
                if (zone.levelIndex >= 0)
                {
                    layerState.position = new VgPosition(0, 0, -zone.elevation,
                            sceneSRS);
                    layerState.visible = true;
                }
                else
                {
                    layerState.position = new VgPosition(0, 0, 1000.0, sceneSRS);
                    layerState.visible = false;
                }
                break;
            }
            states.add(layerState);
        }
        for (Map.Entry<String, BuildingModel> ent : site.buildings.entrySet())
        {
            BuildingModel buildingInfo = ent.getValue();
            for (Map.Entry<String, LevelInfo> zoneInfoEntry : buildingInfo.levels
                    .entrySet())
            {
                layerState = new LayerState();
                layerState.layerName = zoneInfoEntry.getValue().layer;
                // All levels in GLOBAL mode, and the levels of buildings other than the target,
                // never animate. Only the target building's levels follow sameBuilding.
                layerState.animate = false;
                switch (targetViewMode)
                {
                case GLOBAL:
                    // In GLOBAL mode, levels keep their own elevation but are hidden and keep the
                    // default lodFactor of 0.
                    layerState.position = new VgPosition(0, 0,
                            zoneInfoEntry.getValue().elevation, sceneSRS);
                    layerState.visible = false;
                    layerState.hostedVisible = false;
                    break;
                case FLOOR:
                    if (buildingInfo == targetBuilding)
                    {
                        layerState.animate = sameBuilding;
                        // The target level and the non-negative levels below it stay in view;
                        // higher levels move up and negative levels move down out of sight.
                        if ((zoneInfoEntry.getValue() == zone)
                                || (zoneInfoEntry.getValue().levelIndex <= zone.levelIndex)
                                && (zoneInfoEntry.getValue().levelIndex >= 0))
                        {
                            // Example: levels 0, 1 and 2 at elevations 0, 4 and 8, with level 1
                            // selected. Level 0 moves to z -4 and stays visible with LOD 0. Level
                            // 1 moves to z 0, hosted, with its own LOD. Level 2 goes to z 1000,
                            // hidden.
                            layerState.position = new VgPosition(0, 0,
                                    zoneInfoEntry.getValue().elevation
                                            - zone.elevation, sceneSRS);
                            layerState.visible = true;
                            layerState.hostedVisible = (zoneInfoEntry.getValue() == zone);
                            layerState.lodFactor = (zoneInfoEntry.getValue() == zone ? layerLodFactors.get(zoneInfoEntry.getValue().layer) : 0.0);
                        }
                        else if (zoneInfoEntry.getValue().levelIndex > zone.levelIndex)
                        {
                            layerState.position = new VgPosition(0, 0, 1000.0,
                                    sceneSRS);
                            layerState.visible = false;
                            layerState.hostedVisible = false;
                            layerState.lodFactor = 0.0;
                        }
                        else
                        {
                            // Reached by negative levels below the selected one. When the selected
                            // level is itself negative, every other level lands here or in the
                            // branch above, so only the selected level stays visible.
                            layerState.position = new VgPosition(0, 0,
                                    -1000.0, sceneSRS);
                            layerState.visible = false;
                            layerState.hostedVisible = false;
                            layerState.lodFactor = 0.0;
                        }
                    }
                    else
                    {
                        // Levels of other buildings keep their offset from the selected elevation
                        // but are hidden with LOD 0.
                        layerState.position = new VgPosition(0, 0,
                                zoneInfoEntry.getValue().elevation
                                        - zone.elevation, sceneSRS);
                        layerState.visible = false;
                        layerState.hostedVisible = false;
                        layerState.lodFactor = 0.0;
                    }
                    break;
                }
                states.add(layerState);
            }
        }
        return states;
    }

    /**
     * Moves the camera to targetViewpoint. With animate, it builds a cubic position and
     * orientation animation from the current viewpoint that runs for the given duration. Without
     * it, the camera is set at once. keepAnimating is only passed on to the callback.
     */
    private void animateToViewpoint(VgIViewPoint targetViewpoint,
            float duration, boolean animate, boolean keepAnimating)
    {
        if (animate == true)
        {
            // Setup view point interpolation.
            {
                // The start of the animation is read from the live camera, so a camera animation
                // still running elsewhere starts from wherever it has reached.
                VgIViewPoint sourceViewpoint = surfaceView.getApplication()
                        .editEngine().editCamera().getViewpoint();

                // Compute viewpoint position animation descriptor.
                VgVectorInterpolationFunctorDescriptorRefPtr viewpointPositionDesc = VgVectorInterpolationFunctorDescriptor
                        .create();

                viewpointPositionDesc.setMStartPosition(sourceViewpoint
                        .getMPosition());
                viewpointPositionDesc.setMEndPosition(targetViewpoint
                        .getMPosition());
                viewpointPositionDesc.setMCubic(true);

                VgAnimationDescriptorRefPtr viewpointAnimationDesc = VgAnimationDescriptor
                        .create();
                viewpointAnimationDesc.setMDuration(duration);
                viewpointAnimationDesc
                        .getMFunctorDescriptors()
                        .set(VgAnimationChannels.getMscPositionChannel(),
                                new VgFunctorDescriptorRefPtr(
                                        viewpointPositionDesc));
                viewpointAnimationDesc
                        .setMCallback(new VgIAnimationCallbackRefPtr(
                                new ViewpointAnimationCallback(keepAnimating)));

                VgQuaternionInterpolationFunctorDescriptorRefPtr viewpointOrientationDesc = VgQuaternionInterpolationFunctorDescriptor
                        .create();
                viewpointOrientationDesc.setMCubic(true);
                // Heading maps to azimuth and pitch maps to pitch. Roll is fixed at 0 at both
                // ends, so the camera never banks during the move.
                viewpointOrientationDesc.getMStartOrientation().setMAzimuth(
                        (float) sourceViewpoint.getMHeading());
                viewpointOrientationDesc.getMStartOrientation().setMPitch(
                        (float) sourceViewpoint.getMPitch());
                viewpointOrientationDesc.getMStartOrientation().setMRoll(0);
                viewpointOrientationDesc.getMEndOrientation().setMAzimuth(
                        (float) targetViewpoint.getMHeading());
                viewpointOrientationDesc.getMEndOrientation().setMPitch(
                        (float) targetViewpoint.getMPitch());
                viewpointOrientationDesc.getMEndOrientation().setMRoll(0);

                viewpointAnimationDesc
                        .getMFunctorDescriptors()
                        .set(VgAnimationChannels.getMscOrientationChannel(),
                                new VgFunctorDescriptorRefPtr(
                                        viewpointOrientationDesc));

                // Instantiate the animation
                VgAnimationRefPtr viewpointAnimation = surfaceView
                        .getApplication().editEngine().editInstanceFactory()
                        .instantiate(viewpointAnimationDesc);

                // Set and start camera animation.
                surfaceView.getApplication().editEngine()
                        .editAnimationManager()
                        .setCameraAnimation(viewpointAnimation);

                // The "animation" manipulator is selected before start. It stays selected until
                // ViewpointAnimationCallback switches back at the end.
                surfaceView.getApplication().editManipulatorManager()
                        .selectManipulator("animation");
                viewpointAnimation.start();
            }
        }
        else
        {
            // GLOBAL and FLOOR both select "2D". Any other viewMode keeps the current manipulator,
            // and only the viewpoint is set.
            switch(viewMode) {
            case GLOBAL:
                surfaceView.getApplication().editManipulatorManager()
                .selectManipulator("2D");
                break;
            case FLOOR:
                surfaceView.getApplication().editManipulatorManager()
                .selectManipulator("2D");
                break;
            default:
                break;
            }
            surfaceView.getApplication().editEngine().editCamera()
                    .setViewpoint(targetViewpoint);
        }
    }

    /**
     * Brings one engine layer to its target state. The factors apply at once, while position and
     * visibility change at once or through a 0.6 animation.
     */
    private void applyLayerState(VgLayerRefPtr layer, LayerState state,
            boolean allowAnimations)
    {
        String layerName = state.layerName;
        VgPosition currentPosition = layer.getPosition();
        VgPosition targetPosition = state.position;

        // The animation slot is named after the layer, the same name used when the new animation
        // is attached below, so a later call finds the running one and stops it first.
        VgAnimationRefPtr animation = layer.editAnimation(layerName);

        // If there is already a running animation, stop it.
        if (animation.isValid() && animation.isPlaying())
        {
            animation.stop();
        }

        // Example: a layer 0.0005 from its target snaps into place. The last term makes a layer
        // that is hidden and stays hidden snap too, instead of animating where nothing is shown.
        boolean useAnimation = (allowAnimations == true)
                && (state.animate == true)
                && (surfaceView.getApplication().editEngine()
                        .getPositionToolbox()
                        .computeDistance(currentPosition, targetPosition) > 0.001)
                && ((layer.isVisible() == true) || (state.visible == true) == true);

        // LOD, load factor and hosted visibility are set immediately in both paths. Only position
        // and visibility can wait for the animation.
        layer.setLODFactor((float) state.lodFactor);
        layer.setLoadFactor((float) state.lodFactor);
        layer.setHostedVisible(state.hostedVisible);

        if (useAnimation)
        {
            VgAnimationDescriptorRefPtr animationDescriptor = VgAnimationDescriptor
                    .create();
            animationDescriptor.setMDuration(.6f);
            // Add descriptor for position function.

            VgVectorInterpolationFunctorDescriptorRefPtr vectorDescriptor = VgVectorInterpolationFunctorDescriptor
                    .create();
            vectorDescriptor.setMStartPosition(currentPosition);
            vectorDescriptor.setMEndPosition(targetPosition);
            vectorDescriptor.setMCubic(true);
            animationDescriptor
                    .getMFunctorDescriptors()
                    .set(VgAnimationChannels.getMscPositionChannel(),
                            new VgFunctorDescriptorRefPtr(vectorDescriptor));

            // A layer being shown is made visible at the start of its move. A layer being hidden
            // stays visible until SpatialHideCallback switches it off at the end.
            if (state.visible == true)
            {
                layer.setVisible(true);
            }
            else
            {
                animationDescriptor.setMCallback(new VgIAnimationCallbackRefPtr(
                        new SpatialHideCallback(new VgSpatialRefPtr(layer))));
            }

            // Instantiate the animation
            VgAnimationRefPtr newAnimation = surfaceView.getApplication().editEngine().editInstanceFactory()
			.instantiate(animationDescriptor);
             
            /* Set and start layer animation. */
            layer.setAnimation(layerName, newAnimation);
            
            newAnimation.start();
        }
        else
        {
            // Without animation, position and visibility change together at once.
            layer.setPosition(state.position);
            layer.setVisible(state.visible);
        }
    }

    /**
     * Moves each spatial of one building to local z 0 when shown or z 1000 when hidden.
     * spatialVisibilityByName handles a hide animation still in flight. Only hiding can animate;
     * showing always snaps.
     */
    private void applySpatialState(VgSpatialList spatialList,
            SpatialState state, boolean allowAnimations)
    {
        String spatialName = state.layerName;
        boolean useAnimation = (allowAnimations == true)
                && (state.visible == false);

        for (int i = 0; i < spatialList.size(); i++)
        {
            VgSpatialRefPtr spatial = spatialList.get(i);

            // A spatial whose visibility already matches the target is normally left alone. The
            // Outgoing case below can override this.
            boolean animate = (spatial.isVisible() != state.visible);
            SpatialVisibility spatialVisibility = spatialVisibilityByName
                    .get(state.layerName);
            if (spatialVisibility == null)
            {
                spatialVisibility = SpatialVisibility.VMESpatialStateVisible;
            }
            switch (spatialVisibility)
            {
            // Example: a building is hiding (Outgoing) when a GLOBAL signal shows it again. It is
            // still visible, so animate starts false. The running hide is stopped, the mark
            // becomes Visible, and animate is forced true. The spatial then snaps to z 0. A second
            // hide request while Outgoing is ignored, and the first animation finishes.
            case VMESpatialStateOutgoing:
                if (state.visible == true)
                {
                    VgAnimationRefPtr spatialAnimation = spatial
                            .editAnimation(spatialName);
                    if (spatialAnimation.isValid()
                            && spatialAnimation.isPlaying())
                    {
                        spatialAnimation.stop();
                        spatialVisibility = spatial
                                .isVisible() ? SpatialVisibility.VMESpatialStateVisible
                                : SpatialVisibility.VMESpatialStateHidden;
                        spatialVisibilityByName.put(state.layerName,
                                spatialVisibility);
                    }
                    animate = true;
                }
                else
                {
                    animate = false;
                }
                break;
            default:
                break;
            }

            if (animate == true)
            {
                VgPosition currentPosition = spatial.asGeometry()
                        .getLocalPosition();

                // Hidden spatials are parked at local z 1000, and shown ones return to 0. The
                // state's own position is not used here.
                double z = (state.visible == true) ? 0 : 1000;
                VgPosition targetPosition = new VgPosition(0, 0, z,
                        surfaceView.getApplication().editEngine()
                                .getPositionToolbox().getSceneSRS());
                VgAnimationRefPtr animation;

                if (useAnimation)
                {
                    VgAnimationDescriptorRefPtr animationDescriptor = VgAnimationDescriptor
                            .create();
                    // The move lasts 1.0, against 0.6 for layers, and uses the local position
                    // channel rather than the layer position channel.
                    animationDescriptor.setMDuration(1.0f);
                    // Add descriptor for position function.

                    VgVectorInterpolationFunctorDescriptorRefPtr vectorDescriptor = VgVectorInterpolationFunctorDescriptor
                            .create();
                    vectorDescriptor.setMStartPosition(currentPosition);
                    vectorDescriptor.setMEndPosition(targetPosition);
                    animationDescriptor
                            .getMFunctorDescriptors()
                            .set(VgAnimationChannels
                                    .getMscLocalPositionChannel(),
                                    new VgFunctorDescriptorRefPtr(
                                            vectorDescriptor));
                    if (state.visible == true)
                    {
                        spatial.setVisible(true);
                        spatialVisibilityByName.put(state.layerName,
                                SpatialVisibility.VMESpatialStateVisible);
                    }
                    else
                    {
                        animationDescriptor
                                .setMCallback(new VgIAnimationCallbackRefPtr(
                                        new SpatialHideCallback(spatialList,
                                                state.layerName)));
                        // Outgoing means the spatial is still visible but leaving.
                        // SpatialHideCallback turns the mark into Hidden when the move ends.
                        spatialVisibilityByName.put(state.layerName,
                                SpatialVisibility.VMESpatialStateOutgoing);
                    }
                    // Instantiate the animation
                    animation = new VgAnimationRefPtr(surfaceView
                            .getApplication().editEngine().editInstanceFactory()
                            .instantiate(animationDescriptor));

                    spatial.setAnimation(spatialName, animation);
                    animation.start();
                }
                else
                {
                    // The snap path writes the final mark right away, so no Outgoing entry is left
                    // behind.
                    spatial.setVisible(state.visible);

                    SpatialVisibility newSpatialState = state.visible ? SpatialVisibility.VMESpatialStateVisible
                            : SpatialVisibility.VMESpatialStateHidden;
                    spatialVisibilityByName.put(state.layerName,
                            newSpatialState);

                    spatial.asGeometry().setLocalPosition(targetPosition);
                }
            }
        }
    }

    /**
     * Reads the layerStates field, so the caller must assign it first. Layers the engine does not
     * know are skipped.
     */
    private void applyLayerStates(boolean allowAnimations)
    {
        VgLayerManager layerManager = surfaceView.getApplication().editEngine()
                .editLayerManager();
        for (LayerState state : layerStates)
        {
            VgLayerRefPtr layer = layerManager.editLayer(state.layerName);
            if (layer.isValid() == true)
                applyLayerState(layer, state, allowAnimations);
        }
    }

    /**
     * One state per building, keyed by its id. All buildings are shown in GLOBAL mode. In FLOOR
     * mode every building except the target is shown. Any other mode leaves visible at its default
     * of false, which hides them all.
     */
    private ArrayList<SpatialState> buildSpatialStates(ExploreSignal nextState)
    {
        SpatialState spatialState;
        BuildingModel targetBuilding;
        VMEViewMode targetViewMode = nextState.viewMode;
        String targetBuildingCode = nextState.placeId;

        VgSRSConstRefPtr sceneSRS = surfaceView.getApplication().editEngine()
                .getPositionToolbox().getSceneSRS();
        targetBuilding = site.buildings.get(targetBuildingCode);

        ArrayList<SpatialState> states = new ArrayList<SpatialState>();
        for (Map.Entry<String, BuildingModel> ent : site.buildings.entrySet())
        {
            BuildingModel buildingInfo = ent.getValue();
            spatialState = new SpatialState();
            spatialState.layerName = buildingInfo.id;
            spatialState.position = new VgPosition(0, 0, 0, sceneSRS);
            switch (targetViewMode)
            {
            case GLOBAL:
                spatialState.visible = true;
                break;
            case FLOOR:
                spatialState.visible = buildingInfo != targetBuilding;
                break;
            }
            states.add(spatialState);
        }
        return states;
    }

    /**
     * Reads the spatialStates field. A building whose query returned null is skipped.
     */
    private void applySpatialStates(boolean allowAnimations)
    {
        for (SpatialState state : spatialStates)
        {
            VgSpatialList spatialList = getSpatialList(state.layerName);
            if (spatialList != null)
            {
                applySpatialState(spatialList, state, allowAnimations);
            }
        }
    }

    /**
     * Returns a viewpoint only when updateScene is set and latitude, longitude, zoom, tilt and
     * heading are all present. Otherwise it returns null, and the handler leaves the camera as it
     * is.
     */
    private ViewpointState buildViewpointState(ExploreSignal nextState)
    {
        ViewpointState state = null;
        if (nextState.updateScene == true)
        {
            state = new ViewpointState();
            if ((nextState.latitude == null) || (nextState.longitude == null) ||
                (nextState.zoom == null) || (nextState.tilt == null) ||
                (nextState.heading == null)) {
                state = null;
            } else {
                // The position is built as (longitude, latitude, zoom), with X before Y. tilt
                // becomes the pitch.
                state.viewpoint.setMPosition(new VgPosition(nextState.longitude
                        .doubleValue(), nextState.latitude.doubleValue(),
                        nextState.zoom));
                state.viewpoint.setMHeading(nextState.heading);
                state.viewpoint.setMPitch(nextState.tilt);
            }
        }
        return state;
    }

    /**
     * Uses the viewpointState field, which LayerUpdateHandler sets just before calling this, with
     * a duration of 0.8.
     */
    private void animateToDefaultViewpoint(boolean animate)
    {
        animateToViewpoint(viewpointState.viewpoint, .8f, animate, true);
    }

    private VgIApplication getApplication()
    {
        return surfaceView.getApplication();
    }

    private VgIMapModule getMapModule()
    {
        return getApplication().editMapModule();
    }

    /**
     * Restores the "2D" manipulator after a camera animation. In modes other than GLOBAL and FLOOR
     * nothing is selected, so the "animation" manipulator stays active.
     */
    private void selectTwoDManipulator()
    {
        switch (viewMode)
        {
        case GLOBAL:
            surfaceView.getApplication().editManipulatorManager()
                    .selectManipulator("2D");
            break;
        case FLOOR:
            libVisioMove
                    .castToVg2DManipulator(surfaceView.getApplication()
                            .editManipulatorManager()
                            .editManipulatorObject("2D"));
            surfaceView.getApplication().editManipulatorManager()
                    .selectManipulator("2D");
            break;
        }

    }

	/**
	 * Stretches the root view to fill its parent above the view with id selectorButtonsLayout, and
	 * only while the surface is shown. The rules take effect only when the parent is a
	 * RelativeLayout.
	 */
	void layoutAboveSelector()
    {
        if (surfaceView.isShown())
        {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            int margins = 0;
            lp.setMargins(margins, margins, margins, margins);
            lp.addRule(RelativeLayout.ABOVE, R.id.selectorButtonsLayout);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // ALIGN_PARENT_START and ALIGN_PARENT_END exist only from API 17, so they are added
            // only on those versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            rootView.setLayoutParams(lp);
        }
    }

    /**
     * Adds the scene view to the given parent with a minimal size if it has no parent yet.
     */
    void attachTo(ViewGroup parent)
    {
        if (rootView.getParent() == null)
        {

            // The 1x1 size is the placeholder that SurfaceSizeHandler checks for before it applies
            // the field of view.
            LayoutParams lp = new LayoutParams(1, 1);

            rootView.setLayoutParams(lp);
            parent.addView(rootView);
        }
    }

    /**
     * pauseRendering and resumeRendering pass the host's lifecycle on to the surface view.
     */
    public void pauseRendering()
    {
        surfaceView.onPause();
    }

    public void resumeRendering()
    {
        surfaceView.onResume();
    }

    /**
     * Detaches the place listener, then clears the named animations on every layer and building
     * spatial from the last applied states, then runs the base dispose. surfaceView is cleared
     * last because these steps use it.
     */
    @Override
    public void dispose()
    {
        surfaceView.getApplication().editMapModule()
                .removeListener(new VgIPlaceListenerRefPtr(placeListener));

        for (LayerState state : layerStates)
        {
            VgLayerRefPtr layer = surfaceView.getApplication().editEngine()
                    .editLayerManager().editLayer(state.layerName);
            if (layer.isValid())
            {
                layer.setAnimation(state.layerName,
                        VgAnimationRefPtr.getNull());
            }
        }
        for (SpatialState state : spatialStates)
        {
            // getSpatialList may still run a query here for a building that was never cached.
            VgSpatialList spatialList = getSpatialList(state.layerName);
            if (spatialList != null)
            {
                for (int i = 0; i < spatialList.size(); i++)
                {
                    spatialList.get(i).setAnimation(state.layerName,
                            VgAnimationRefPtr.getNull());
                }
            }
        }

        super.dispose();

        surfaceView = null;
    }

    /**
     * Stores the map view and listener that LoadCheckCallback reports mapDidLoad to. If this
     * signal arrives after loading completes, that callback has already removed itself and
     * mapDidLoad is not called.
     */
    @SignalHandler(signal = MapListenerSignal.class)
    public class MapViewHandler extends SignalListener<MapListenerSignal>
    {
        @Override
        public void handleSignal(MapListenerSignal signal)
        {
            mapView = signal.mapView;
            mapListener = signal.listener;
        }
    }

    /**
     * Sets a horizontal FOV of 45 once the surface has any size other than the 1x1 placeholder
     * from attachTo, then sends FovAppliedSignal once. Example: 1x1 is skipped, while 1x800
     * applies because one differing side is enough.
     */
    @SignalHandler(signal = SurfaceChangedSignal.class)
    public class SurfaceSizeHandler extends SignalListener<SurfaceChangedSignal>
    {
        @Override
        public void handleSignal(SurfaceChangedSignal signal)
        {
             if ((1 != surfaceView.getWidth() || 1 != surfaceView.getHeight()) && fovApplied == false) {
                 getApplication().editEngine().editCamera().setFovX(45);
                 fovApplied = true;
                 dispatcher.sendSignal(new FovAppliedSignal());
            }
        }
    }

    /**
     * Stores the app configuration and site model that the builders, the place listener and the
     * heading handler read.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class MapModelHandler extends SignalListener<ParametersLoadedSignal>
    {
        @Override
        public void handleSignal(ParametersLoadedSignal signal)
        {
            appConfig = signal.appConfig;
            site = signal.site;
        }
    }

    @SignalHandler(signal = ExploreSignal.class)
    public class LayerUpdateHandler extends SignalListener<ExploreSignal>
    {
        @Override
        public void handleSignal(final ExploreSignal signal)
        {
            // Both builders must run before viewMode and buildingId are overwritten. buildLayerStates
            // compares the signal's placeId with the previous buildingId while the previous viewMode
            // is still in place, to decide whether levels animate.
            final ArrayList<LayerState> layerStates = buildLayerStates(signal);
            final ArrayList<SpatialState> spatialStates = buildSpatialStates(signal);
            final ViewpointState viewpointState = buildViewpointState(signal);
            viewMode = signal.viewMode;
            buildingId = signal.placeId;
            floorId = signal.floorId;


            // States are built on the signal thread but applied on the render thread through
            // queueEvent, because engine objects are changed there. The locals above shadow the
            // state fields, so each queued task applies its own signal's states.
            surfaceView.queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    SceneController.this.layerStates = layerStates;
                    SceneController.this.spatialStates = spatialStates;
                    applyLayerStates(signal.animate);
                    applySpatialStates(signal.animate);
                    // A signal without a complete camera leaves both the camera and the stored
                    // viewpointState unchanged.
                    if (viewpointState != null)
                    {
                        SceneController.this.viewpointState = viewpointState;
                        animateToDefaultViewpoint(signal.animate);
                    }
                }
            });
        }
    }

    /**
     * Turns the camera to a compass heading while keeping in view the ground point along the
     * current view ray. It does nothing unless compass support is enabled in the configuration.
     */
    @SignalHandler(signal = HeadingChangedSignal.class)
    public class HeadingHandler extends SignalListener<HeadingChangedSignal>
    {
        @Override
        public void handleSignal(final HeadingChangedSignal signal)
        {
            // appConfig must already be set by ParametersLoadedSignal; this handler dereferences
            // it without a check.
            if (appConfig.compassParams.enabled == true)
            {
                surfaceView.queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        VgIEngine engine = surfaceView.getApplication()
                                .editEngine();
                        VgICamera camera = engine.editCamera();
                        VgPosition pos = camera.getPosition();
                        double targetHeading = signal.heading;
                        double currentPitch = camera.getPitch();
                        double currentHeading = camera.getHeading();

                        // Distance along the view ray to the ground is altitude divided by the
                        // sine of currentPitch in degrees. For example, altitude 100 at 30 gives
                        // 100 / 0.5 = 200; at 0 the sine is 0 and the distance is infinite.
                        double distToGround = pos.getMZOrAltitude()
                                / Math.abs(Math.sin(Math.PI * currentPitch
                                        / 180.0));
                        // The ground point lies distToGround along the current heading and pitch
                        // from the camera position.
                        VgPosition groundPos = engine.getPositionToolbox()
                                .offsetPosition(pos, currentHeading,
                                        currentPitch, distToGround);
                        VgPositionVector positionList = new VgPositionVector();
                        positionList.add(groundPos);

                        // A viewpoint is computed for that single point at the current pitch and
                        // the new heading, and it is set without animation.
                        VgIViewPoint viewpoint = engine.editCamera()
                                .getViewpointFromPositions(positionList, 0, 0,
                                        0, 0, currentPitch, targetHeading);
                        engine.editCamera().setViewpoint(viewpoint);
                    }
                });
            }
        }
    }

    /**
     * Stores the config name and dataset id that LOAD_MAP passes to loadConfiguration, so this
     * signal must be handled before LOAD_MAP's queued task runs.
     */
    @SignalHandler(signal = MapConfigSignal.class)
    public class MapConfigHandler extends SignalListener<MapConfigSignal>
    {
        @Override
        public void handleSignal(MapConfigSignal signal)
        {
            configName = signal.configName;
            datasetId = signal.datasetId;
        }
    }

    /**
     * Acts on state transitions by their target state: LOAD_MAP loads the configuration, and
     * SELECT_DATASET selects the dataset and starts the load check. Other states are ignored.
     * signal.to must be a MapState, or the cast fails.
     */
    @SignalHandler(signal = StateSignal.class)
    public class MapCommandHandler extends SignalListener<StateSignal>
    {
        @Override
        public void handleSignal(StateSignal signal)
        {
            MapState state = (MapState) signal.to;

            switch (state)
            {
            case LOAD_MAP:
                surfaceView.queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Loading happens on the surface queue. Success sends MapLoadedSignal with
                        // the surface and overlay container; failure sends ErrorSignal with the
                        // engine's last error as text.
                        boolean succeeded = surfaceView.getApplication()
                                .editEngine().editDatabase()
                                .loadConfiguration(configName, datasetId, "");

                        if (succeeded == true)
                        {
                            dispatcher.sendSignal(new MapLoadedSignal(
                                    surfaceView, overlayContainer));
                        }
                        else
                        {
                            String message = surfaceView.getApplication()
                                    .editEngine().getErrorString(
                                            surfaceView.getApplication()
                                                    .editEngine()
                                                    .getLastError());
                            dispatcher
                                    .sendSignal(new ErrorSignal(
                                            "Could not load map: " + message));
                        }
                    }
                });
                break;
            case SELECT_DATASET:
                surfaceView.queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Dataset index 0 is always the one selected.
                        boolean datasetSelected = surfaceView.getApplication()
                                .editEngine().editDatabase()
                                .selectDataset(0);
                        if (datasetSelected)
                        {
                            VgLayerVector layers = surfaceView.getApplication()
                                    .editEngine().editLayerManager()
                                    .getLayers();
                            // Every layer starts hidden. A layer is shown only when an
                            // ExploreSignal's states are applied to it.
                            for (int i = 0; i < layers.size(); i++)
                            {
                                layers.get(i).setVisible(false);
                            }
                            // LoadCheckCallback is installed and a frame is requested, so that its
                            // postDraw runs and can report when loading has finished.
                            VgIEnginePostDrawCallback drawCB = new LoadCheckCallback();
                            surfaceView.getApplication().editEngine()
                                    .addPostDrawCallback(
                                            new VgIEnginePostDrawCallbackRefPtr(
                                                    drawCB));
                            surfaceView.requestRender();
                            surfaceView.resumeRendering();

                            // Read the layer LOD factors from the dataset.
                            VgLayerVector lodLayers = surfaceView
                                    .getApplication().editEngine()
                                    .editLayerManager().editLayers();
                            // The LOD factors exist only after selection. An ExploreSignal handled
                            // before this finds no entries in layerLodFactors.
                            for (int i = 0; i < lodLayers.size(); i++)
                                layerLodFactors.put(lodLayers.get(i).getName(),
                                        lodLayers.get(i).getLODFactor());

                            // The listener from the constructor's queued task is registered only
                            // on success, so taps reach PlaceSelectionListener only once a dataset
                            // is selected.
                            surfaceView.getApplication().editMapModule()
                                    .addListener(
                                            new VgIPlaceListenerRefPtr(
                                                    placeListener));
                        }
                        else
                        {
                            String errMsg = "ERROR: Failed to select dataset with error: "
                                    + surfaceView.getApplication().editEngine()
                                            .getErrorString(
                                                    surfaceView
                                                            .getApplication()
                                                            .editEngine()
                                                            .getLastError());
                            // A failed selection is both logged and sent as an ErrorSignal. No
                            // load check or listener is installed in that case.
                            Log.e(SceneController.logTag, errMsg);
                            dispatcher.sendSignal(new ErrorSignal(errMsg));
                        }
                    }
                });
                break;
            }
        }
    }
}
