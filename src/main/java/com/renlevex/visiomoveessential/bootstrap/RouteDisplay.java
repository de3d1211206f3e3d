/*
 * Draws the current navigation route on the map: each instruction's track lines with a halo, a
 * small icon for intermediate maneuvers, and larger markers for the start, waypoints and end.
 * Signals drive all of it. MapLoadedSignal supplies the engine objects and surface view, and
 * ParametersLoadedSignal supplies the config and texture loader; both must arrive before any
 * NavigationSignal, which rebuilds every geometry. InstructionSignal moves the current index, and
 * StateSignal turns display on when entering ROUTE and clears it when leaving. Geometry work runs
 * in events queued on the surface view, in signal order. New geometry is created without a layer
 * and is attached only by the first applyStyles after each rebuild.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.net.Uri;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.abaf.runtime.StateSignal;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIEngine;
import com.renlevex.libVisioMove.VgIGeometryRefPtr;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgInstanceFactory;
import com.renlevex.libVisioMove.VgLayerManager;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgLineDescriptor;
import com.renlevex.libVisioMove.VgLineDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLineRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgMarkerRefPtr;
import com.renlevex.libVisioMove.VgOrientationType;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionToolbox;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.signals.RouteSelectedSignal;
import com.renlevex.visiomoveessential.signals.InstructionSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.NavigationSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.utils.HaloRenderer;
import com.renlevex.visiomoveessential.utils.ManeuverResources;
import com.renlevex.visiomoveessential.utils.MapOverlay;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the computed route: endpoint markers, maneuver markers and track lines.
 */
@Component
public class RouteDisplay extends SignalComponent {

    private static final String TAG = "VisioMoveEssential";

    /**
     * Geometry for one navigation instruction: an optional maneuver marker (left null for start,
     * waypoint and end maneuvers), the halo lines HaloRenderer produced for its positions, and the
     * name of the layer they all attach to.
     */
    private static class TrackEntry {
        VgPointRefPtr marker;

        LinkedList<VgLineRefPtr> lines = new LinkedList<VgLineRefPtr>();
        String layer;
    }

    /**
     * One endpoint marker plus the layer name taken from its instruction; the layer is looked up
     * and attached later by attachMarkerLayers.
     */
    private static class MarkerEntry {
        public VgIGeometryRefPtr geometry;
        public String layer;
    }

    /**
     * Builds one point per endpoint type per instruction: instruction 0 always gets a Start
     * marker, and any instruction whose maneuver is Waypoint or End gets one of that type. A
     * one-instruction route ending at instruction 0 therefore gets two entries, Start then End.
     * Returns an empty list when navigation is null or invalid.
     */
    private List<MarkerEntry> createEndpointMarkers() {

        LinkedList<MarkerEntry> result = new LinkedList<>();

        if (navigation != null && navigation.isValid()) {

            for (int i = 0; i < navigation.getNumInstructions(); ++i) {

                List<VgManeuverType> types = new LinkedList<>();

                if (i == 0) {
                    // Origin
                    types.add(VgManeuverType.eVgManeuverTypeStart);
                }

                VgManeuverType type = ManeuverResources.getManeuverType(navigation, i);

                if (type == VgManeuverType.eVgManeuverTypeWaypoint
                        || type == VgManeuverType.eVgManeuverTypeEnd) {

                    types.add(type);

                }

                for (final VgManeuverType endpointType : types) {

                    final VgINavigationInstructionConstRefPtr instruction = navigation.getInstruction(i);

                    VgPointDescriptorRefPtr point = VgPointDescriptor.create();

                    point.setMScale(20.0f);

                    point.setMVisibilityRampStartVisible(RAMP_START_VISIBLE);
                    point.setMVisibilityRampFullyVisible(RAMP_FULLY_VISIBLE);
                    point.setMVisibilityRampStartInvisible(RAMP_START_INVISIBLE);
                    point.setMVisibilityRampFullyInvisible(RAMP_FULLY_INVISIBLE);

                    point.setMGeometryConstantSizeDistance(CONSTANT_SIZE_DISTANCE);
                    point.setMAnchorPosition(VgAnchorMode.eVgBottomCenter);
                    point.setMDrawOnTop(true);

                    // The overlay value orders endpoint markers against the other route overlays
                    // drawn on top.
                    point.setMZIndex(MapOverlay.OverlayType.ROUTE_START_WAYPOINT_END_OVERLAY.getValue());

                    // No icon initially: we will add it from an asynchronous call
                    VgIconMarkerDescriptorRefPtr icon = VgIconMarkerDescriptor.create();
                    // Placeholder so the point is complete now; the load callback below replaces
                    // the icon of marker 0, which relies on exactly one marker descriptor being
                    // added here.
                    icon.setMIcon(resourceManager.getEmptyTexture());

                    VgMarkerDescriptorRefPtr marker = new VgMarkerDescriptorRefPtr(icon);

                    point.getMMarkerDescriptors().add(marker);

                    // Start sits at the instruction's own position; Waypoint and End sit at the
                    // last of its instruction positions, so the instruction must have at least one
                    // position.
                    if (endpointType == VgManeuverType.eVgManeuverTypeStart) {
                        point.setMPosition(instruction.getPosition());
                    } else {

                        point.setMPosition(instruction.getInstructionPositions().get(
                                (int) instruction.getInstructionPositions().size() - 1));

                    }

                    // Create the geometry but don't set its layer yet:
                    // it is attached once the styles have been applied
                    final MarkerEntry geom = new MarkerEntry();
                    // Instantiated without a layer, so it stays off the map until
                    // attachMarkerLayers runs.
                    geom.geometry = new VgIGeometryRefPtr(instanceFactory.instantiate(point));
                    geom.layer = instruction.getLayer();

                    result.add(geom);

                    // Load the correct marker icon for this endpoint
                    int markerDrawableId = ManeuverResources.getMarkerDrawable(endpointType);

                    Uri markerIconUri = TextureLoader.getResourceUri(
                            dispatcher.getContext(),
                            markerDrawableId);

                    // Asynchronous: the callback keeps the empty texture if loading yields a null
                    // or invalid texture, and may run after this entry was detached or replaced.
                    resourceManager.loadTexture(
                            markerIconUri.toString(), new TextureLoader.TextureCallback() {

                                @Override
                                public void onTextureReady(VgITextureRefPtr texture) {
                                    if (texture != null && texture.isValid()) {

                                        geom.geometry
                                                .asPoint()
                                                .editMarker(0)
                                                .asIconMarker()
                                                .setIcon(texture);

                                    }
                                }
                            });

                }

            }
        }

        return result;

    }

    /**
     * Takes the lists as parameters instead of reading the fields, so the queued runnable still
     * detaches the right geometry after clearRoute or dispose nulls the fields or a
     * NavigationSignal replaces them. Null lists, entries and invalid references are skipped, so
     * it can run before any route was built.
     */
    private void detachLayers(final List<MarkerEntry> endpointMarkers,
                              final List<TrackEntry> tracks) {

        // Queued, so the detach happens after this method returns, not during it.
        surfaceView.queueEvent(new Runnable() {

            @Override
            public void run() {

                if (endpointMarkers != null) {
                    for (MarkerEntry entry : endpointMarkers) {
                        if (entry != null) {
                            if (entry.geometry != null && entry.geometry.isValid()) {
                                entry.geometry.setLayer(VgLayerRefPtr.getNull());
                            }
                        }
                    }
                }

                if (tracks != null) {
                    for (TrackEntry track : tracks) {
                        if (track != null) {

                            if (track.marker != null && track.marker.isValid()) {
                                track.marker.setLayer(VgLayerRefPtr.getNull());
                            }

                            for (VgLineRefPtr line : track.lines) {
                                if (line != null && line.isValid()) {
                                    line.setLayer(VgLayerRefPtr.getNull());
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces markers only for a valid navigation; otherwise the previous list is kept as it is.
     */
    private void updateMarkers() {

        if (navigation != null && navigation.isValid()) {

            markers = createEndpointMarkers();
        }

    }

    /**
     * Builds one TrackEntry per instruction, so track i belongs to instruction i; applyStyles
     * depends on this when comparing indexes with currentIndex. Returns an empty list for a null
     * or invalid navigation.
     */
    private List<TrackEntry> buildTracks() {

        List<TrackEntry> result = new LinkedList<>();

        if (navigation != null && navigation.isValid()) {

            for (int i = 0; i < navigation.getNumInstructions(); ++i) {

                final TrackEntry track = new TrackEntry();

                final VgINavigationInstructionConstRefPtr instruction = navigation.getInstruction(i);

                track.layer = instruction.getLayer();

                // For maneuvers other than the end, waypoints and begin,
                // add a small icon marker to the track. (turns, lifts, etc)
                VgManeuverType type = ManeuverResources.getManeuverType(navigation, i);

                // Start, waypoint and end are shown by the endpoint markers instead, so their
                // tracks get lines only.
                if (type != VgManeuverType.eVgManeuverTypeStart
                        && type != VgManeuverType.eVgManeuverTypeWaypoint
                        && type != VgManeuverType.eVgManeuverTypeEnd) {

                    VgPointDescriptorRefPtr point = VgPointDescriptor.create();

                    // No icon initially: we will add it from an asynchronous call
                    VgIconMarkerDescriptorRefPtr icon = VgIconMarkerDescriptor.create();
                    icon.setMIcon(resourceManager.getEmptyTexture());

                    VgMarkerDescriptorRefPtr marker = new VgMarkerDescriptorRefPtr(icon);

                    point.getMMarkerDescriptors().add(marker);

                    // Disable visibility ramp
                    point.setMVisibilityRampStartVisible(0);
                    point.setMVisibilityRampFullyVisible(0);
                    // 200 × 0.75 gives 150, so maneuver icons keep a constant size at a shorter
                    // distance than endpoint markers.
                    point.setMGeometryConstantSizeDistance((float) (CONSTANT_SIZE_DISTANCE * 0.75));

                    VgPositionVector positions = instruction.getInstructionPositions();

                    // The icon sits at the instruction's last position, lifted to the same 1.5
                    // altitude as the track line.
                    VgPosition pos = positions.get((int) positions.size() - 1);
                    pos.setMZOrAltitude(1.5);

                    point.setMPosition(pos);

                    // Only orient up and down maneuvers towards the camera
                    if (type == VgManeuverType.eVgManeuverTypeGoDown
                            || type == VgManeuverType.eVgManeuverTypeGoUp
                            || type == VgManeuverType.eVgManeuverTypeChangeLayer) {
                        point.setMHeadingOrientationType(VgOrientationType.eVgOrientationCameraFacing);
                    } else {

                        // A fixed heading needs an explicit angle; it is taken from the final
                        // segment, from previous to current.
                        point.setMHeadingOrientationType(VgOrientationType.eVgOrientationFixed);

                        if (positions.size() > 1) {

                            VgPositionToolbox toolbox = application.editEngine().getPositionToolbox();

                            VgPosition current = positions.get((int) positions.size() - 1);

                            VgPosition previous = positions.get((int) positions.size() - 2);

                            // A reference point offset from previous, used as the zero direction
                            // for the angle computed next.
                            VgPosition north = toolbox.offsetPosition(previous, 0, 0, 1);

                            // Angle at previous between the reference point and current, i.e. the
                            // heading of the last segment, stored on the point below.
                            double bearing = toolbox.computeHeadingAngle(previous, north, current);

                            point.setMHeading((float) bearing);

                        }

                    }

                    point.setMPitchOrientationType(VgOrientationType.eVgOrientationFixed);
                    point.setMRollOrientationType(VgOrientationType.eVgOrientationFixed);

                    point.setMAnchorPosition(VgAnchorMode.eVgCenter);
                    point.setMDrawOnTop(true);

                    // Instantiated without a layer; attachTrackLayers attaches it after styles are
                    // applied.
                    track.marker = instanceFactory.instantiate(point);

                    int trackMarkerDrawable = ManeuverResources.getMarkerDrawable(type);

                    Uri drawableUri = TextureLoader.getResourceUri(
                            dispatcher.getContext(),
                            trackMarkerDrawable);

                    // Sets the icon of marker 0 once loaded; an invalid texture leaves the empty
                    // placeholder.
                    resourceManager.loadTexture(drawableUri.toString(), new TextureLoader.TextureCallback() {
                        @Override
                        public void onTextureReady(VgITextureRefPtr texture) {

                            if (texture != null && texture.isValid()) {

                                track.marker.editMarker(0)
                                        .asIconMarker()
                                        .setIcon(texture);

                            }

                        }
                    });

                }

                // The line covers all positions of the instruction, each lifted to altitude 1.5
                // below.
                VgLineDescriptorRefPtr line = VgLineDescriptor.create();
                line.setMPositions(instruction.getInstructionPositions());

                // Ensure the line is above any terrain
                for (int j = 0; j < line.getMPositions().size(); ++j) {
                    line.getMPositions().get(j).setMZOrAltitude(1.5);
                }

                // The empty texture is temporary; applyStyles loads the past, current or future
                // texture for these lines.
                HaloRenderer.HaloStyle trackStyle = new HaloRenderer.HaloStyle();
                trackStyle.texture = resourceManager.getEmptyTexture();
                trackStyle.width = appConfig.routingParams.routeWidth;
                trackStyle.visible = true;

                // The lines HaloRenderer creates are appended to track.lines, which later styling
                // and detaching walk.
                lineHelper.addHaloLines(trackStyle, line, track.lines);

                // At this point the list holds i entries, so inserting at i appends.
                result.add(i, track);

            }
        }

        return result;

    }

    private void updateTracks() {
        if (navigation != null && navigation.isValid()) {
            tracks = buildTracks();
        }
    }

    /**
     * Looks up each entry's layer by name and attaches only when both geometry and layer are
     * valid. It iterates markers without a null check; it is called only from applyStyles after
     * tracks was found non-empty, and the rebuild that filled tracks also filled markers.
     */
    private void attachMarkerLayers() {

        for (MarkerEntry entry : markers) {

            VgLayerRefPtr layer = new VgLayerRefPtr(layerManager.editLayer(entry.layer));

            if (entry.geometry != null && entry.geometry.isValid()
                    && layer != null && layer.isValid()) {

                entry.geometry.setLayer(layer);

            }

        }

    }

    /**
     * Attaches a track's marker and every line to the one layer named by its instruction; if that
     * layer is invalid, the whole track stays detached.
     */
    private void attachTrackLayers() {

        for (TrackEntry track : tracks) {

            VgLayerRefPtr layer = new VgLayerRefPtr(layerManager.editLayer(track.layer));

            if (layer != null && layer.isValid()) {

                if (track.marker != null && track.marker.isValid()) {
                    track.marker.setLayer(layer);
                }

                for (VgLineRefPtr line : track.lines) {
                    if (line != null && line.isValid()) {
                        line.setLayer(layer);
                    }
                }

            }

        }

    }

    /**
     * For each track index i, picks past, current or future texture and z indexes relative to
     * currentIndex. With currentIndex 2, tracks 0 and 1 get the past texture, track 2 the current
     * one and the current overlay, and tracks 3 onward the future texture. Lines otherwise get
     * ROUTE_TRACK_TRACK minus i, so earlier tracks sort above later ones. Does nothing when tracks
     * is null or empty.
     */
    private void applyStyles() {

        if (tracks != null && tracks.size() > 0) {

            for (int i = 0; i < tracks.size(); ++i) {

                final TrackEntry track = tracks.get(i);

                int trackTexture = R.drawable.marker_track_base_future;
                int trackLineZIndex = MapOverlay.OverlayType.ROUTE_TRACK_TRACK.getValue() - i;

                if (i == currentIndex) {
                    trackTexture = R.drawable.marker_track_base_current;
                    trackLineZIndex = MapOverlay.OverlayType.ROUTE_TRACK_CURRENT_OVERLAY.getValue();
                } else if (i < currentIndex) {
                    trackTexture = R.drawable.marker_track_base_past;
                }

                Uri textureUri = TextureLoader.getResourceUri(
                        dispatcher.getContext(),
                        trackTexture);

                // trackLineZIndex is reassigned above, so a final copy is needed for the anonymous
                // callback to capture it.
                final int finalTrackLineZIndex = trackLineZIndex;
                resourceManager.loadTexture(
                        textureUri.toString(), new TextureLoader.TextureCallback() {
                            @Override
                            public void onTextureReady(VgITextureRefPtr texture) {
                                for (VgLineRefPtr line : track.lines) {
                                    if (line != null && line.isValid()) {
                                        line.setTexture(texture);
                                        line.setZIndex(finalTrackLineZIndex);
                                    }
                                }
                            }
                        });

                // Manage the Z index of each marker.
                // Current maneuver is always on top. Past
                // maneuvers come before future ones.
                int trackMarkerZIndex = MapOverlay.OverlayType.ROUTE_MANEUVRE_OVERLAY.getValue() - i;
                // Current maneuver icons are drawn larger: with a routeWidth of 2, other icons
                // scale to 15 and the current one to 18.
                float scale = (float) (appConfig.routingParams.routeWidth * 7.5);

                if (i == currentIndex) {
                    scale = (float) (appConfig.routingParams.routeWidth * 9.0);
                    trackMarkerZIndex = MapOverlay.OverlayType.ROUTE_MANEUVRE_CURRENT_OVERLAY.getValue();
                } else if (i < currentIndex) {
                }

                if (track.marker != null && track.marker.isValid()) {
                    VgMarkerRefPtr marker = track.marker.editMarker(0);

                    if (marker != null && marker.isValid()) {
                        marker.get().asIconMarker().setScale(scale);
                    }

                    track.marker.setZIndex(trackMarkerZIndex);
                }

            }

            // The marker and track layers need to be attached once.
            // But, we must ensure styles are set before this.
            if (layersPending) {
                attachMarkerLayers();
                attachTrackLayers();
                layersPending = false;
            }

        }

    }

    /**
     * Queues the detach of the present lists, then drops them at once, so a later applyStyles
     * finds tracks null and draws nothing until a NavigationSignal rebuilds.
     */
    private void clearRoute() {
        detachLayers(markers, tracks);
        markers = null;
        tracks = null;
    }

    @Override
    public void dispose() {
        // Detach is queued on the surface view, which only MapLoadedSignal sets (no map, no route).
        if (surfaceView != null) clearRoute();
        // The detach queued by clearRoute holds its own list references, so clearing these fields
        // does not stop it.
        application = null;
        engine = null;
        instanceFactory = null;
        layerManager = null;
        navigation = null;
    }

    /**
     * Must be handled before any NavigationSignal, because building geometry reads resourceManager
     * and appConfig.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class ResourceHandler extends SignalListener<ParametersLoadedSignal> {

        @Override
        public void handleSignal(ParametersLoadedSignal signal) {

            // appConfig supplies the line width used for track lines and marker scale.
            appConfig = signal.appConfig;

            // Fetched by name from the runtime; the cast requires that component to be a
            // TextureLoader.
            resourceManager = (TextureLoader) dispatcher.getComponent("resourceManager");

        }

    }

    /**
     * Leaving ROUTE clears the route and deactivates; entering ROUTE activates and styles any
     * valid route. Both events are queued in order, so a ROUTE to ROUTE change first clears, then
     * activates with tracks null, leaving nothing drawn until the next NavigationSignal. Needs
     * surfaceView, so MapLoadedSignal must come first.
     */
    @SignalHandler(signal = StateSignal.class)
    public class ModeChangeHandler extends SignalListener<StateSignal> {

        @Override
        public void handleSignal(StateSignal signal) {

            // from may be null, which skips the clearing branch entirely.
            if (signal.from != null) {
                switch ((MapState) signal.from) {
                    case ROUTE:
                        surfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // clearRoute queues the detach again, so it runs after this event,
                                // not inside it.
                                clearRoute();
                                active = false;
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            // to must be a non-null MapState: a null value fails the switch and another type fails
            // the cast.
            switch ((MapState) signal.to) {

                case ROUTE:
                    surfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            active = true;
                            if (navigation != null && navigation.isValid()) {
                                applyStyles();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Rebuilds all route geometry for a new navigation inside one queued event. The old geometry's
     * detach is queued from within, so it runs after the new geometry is built and, when active,
     * attached; old and new are separate objects.
     */
    @SignalHandler(signal = NavigationSignal.class)
    public class RouteUpdateHandler extends SignalListener<NavigationSignal> {

        @Override
        public void handleSignal(final NavigationSignal signal) {

            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {

                    // Hide old markers
                    detachLayers(markers, tracks);

                    // Set before rebuilding so the next applyStyles attaches the new geometry.
                    layersPending = true;

                    navigation = signal.navigation;

                    // The signal's mode value becomes the starting current index compared against
                    // track indexes.
                    currentIndex = signal.mode;

                    updateMarkers();
                    updateTracks();

                    // When not active, the new geometry stays unattached until the state enters
                    // ROUTE.
                    if (active) {
                        applyStyles();
                    }
                }
            });
        }
    }

    @SignalHandler(signal = RouteSelectedSignal.class)
    public class RouteSelectedHandler extends SignalListener<RouteSelectedSignal> {

        @Override
        public void handleSignal(RouteSelectedSignal signal) {

        }

    }

    /**
     * Moves the current index and, when active, restyles: with an instructionId of 3, tracks 0 to
     * 2 take the past texture and track 3 the current one. Layers are already attached unless a
     * rebuild is still pending.
     */
    @SignalHandler(signal = InstructionSignal.class)
    public class CurrentIndexHandler extends SignalListener<InstructionSignal> {
        @Override
        public void handleSignal(final InstructionSignal signal) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    currentIndex = (int) signal.instructionId;

                    if (active) {
                        applyStyles();
                    }

                }
            });
        }
    }

    /**
     * Caches the application, engine, instance factory, layer manager and surface view; every
     * other handler that builds geometry or queues events needs these, so this signal must arrive
     * first.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class ViewSetupHandler extends SignalListener<MapLoadedSignal> {

        @Override
        public void handleSignal(MapLoadedSignal mapSignal) {

            application = mapSignal.application;
            surfaceView = mapSignal.surfaceView;
            lineHelper = new HaloRenderer(application);

            engine = application.editEngine();
            instanceFactory = engine.editInstanceFactory();
            layerManager = engine.editLayerManager();

        }

    }

    private VgIApplication application;
    private VgIEngine engine;
    private VgInstanceFactory instanceFactory;
    private VgLayerManager layerManager;
    /**
     * Replaced by each NavigationSignal; rebuilding and styling run only while it is non-null and
     * valid.
     */
    private VgINavigationRefPtr navigation;
    private TextureLoader resourceManager;

    private HaloRenderer lineHelper;
    private AppConfig appConfig;

    /**
     * Null until the first valid navigation is built and again after clearRoute.
     */
    private List<MarkerEntry> markers;
    private List<TrackEntry> tracks;

    /**
     * Index of the current instruction, compared with each track index i in applyStyles.
     */
    private int currentIndex;
    /**
     * True only between entering and leaving the ROUTE state; styling and layer attachment happen
     * only while set.
     */
    private boolean active;

    private final float CONSTANT_SIZE_DISTANCE = 200f;
    private final float RAMP_START_VISIBLE = 1.0f;
    private final float RAMP_FULLY_VISIBLE = 5.0f;
    private final float RAMP_START_INVISIBLE = 900.0f;
    private final float RAMP_FULLY_INVISIBLE = 1000.0f;

    /**
     * True at start and after each rebuild; cleared once applyStyles has attached the layers.
     */
    private boolean layersPending = true;

    private VgSurfaceView surfaceView;

    /**
     * Constructor
     * @param dispatcher the dispatcher component
     * @param options the options of the component
     * @throws JSONException
     */
    public RouteDisplay(AppRuntime dispatcher,
                        JSONObject options) throws JSONException {
        // Fields stay unset until the map and parameter signals arrive.
        super(dispatcher, options);
    }

}
