/*
 * Computes routes for ComputeRouteRequestSignal requests and reports every outcome, success or
 * failure, as a ComputeRouteFinishSignal. Handlers cache the map, routing and position modules
 * from MapLoadedSignal, the config and site from ParametersLoadedSignal, and the place map from
 * PlacesChanged, and route resolution reads all of these. When routing is ready, a RouteTask is
 * queued on the surface view. The task turns the origin and each destination, given as a place
 * name or a position, into routing nodes and drops any destinations that cannot be routed. It then
 * calls the solver and reorders the kept destinations in the order the solver chose.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.util.Log;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgIRouteRequestParameters;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.libVisioMove.VgIRoutingNodeOption;
import com.renlevex.libVisioMove.VgIRoutingNodeParameters;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtr;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtrVector;
import com.renlevex.libVisioMove.VgIRoutingSolver;
import com.renlevex.libVisioMove.VgIntVector;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionToolbox;
import com.renlevex.libVisioMove.VgSRSConstRefPtr;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.ComputeRouteCallback;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteDestinationsOrder;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteRequest;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.PlaceDefinition;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlacesChanged;
import com.renlevex.visiomoveessential.signals.ComputeRouteRequestSignal;
import com.renlevex.visiomoveessential.signals.ComputeRouteFinishSignal;
import com.renlevex.visiomoveessential.utils.RouteEnumMapper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class RoutingComponent extends SignalComponent {

    private static final String LOG_TAG = "VisioMoveEssential";

    /**
     * Maps place names to places and is replaced as a whole on each PlacesChanged; nodeForName
     * checks whether an entry is a PlaceDefinition or a plain Place.
     */
    private HashMap<String, Place> poiMap;

    private AppConfig appConfig;
    private Site site;

    private VgIMapModule mapModule;
    private VgIRoutingModule routingModule;
    private VgIRoutingSolver routingSolver;
    private VgSurfaceView surfaceView;
    private VgPositionToolbox positionToolbox;

    /**
     * Recomputed on each MapLoadedSignal; it is true only when the routing module gives a non-null
     * solver.
     */
    private boolean routingReady;

    public RoutingComponent(AppRuntime runtime, JSONObject config) throws JSONException {
        super(runtime, config);
    }

    /**
     * Returns null when there is no solver or when the building/floor pair resolves to no layer
     * name. Needs site from ParametersLoadedSignal. Altitude is always 0, and VgPosition
     * takes longitude before latitude.
     */
    private VgIRoutingNodeRefPtr nodeForPosition(VMEPosition pos, boolean onEdge) {
        VgIRoutingNodeRefPtr node = null;
        if (routingSolver != null) {
            VgIRoutingNodeParameters params = new VgIRoutingNodeParameters();
            String layerName = site.resolveLayer(pos.getBuildingID(), pos.getFloorID());
            if (layerName != null) {
                params.setMLayerName(layerName);
                // Edge snapping attaches the node on the nearest edge, while the any-node option
                // lets the solver pick an existing node.
                params.setMOption(onEdge ? VgIRoutingNodeOption.eRoutingNodeOptionsOnEdge
                        : VgIRoutingNodeOption.eRoutingNodeOptionsAnyNode);
                VgPosition position = new VgPosition(pos.getLongitude(),
                        pos.getLatitude(), 0);
                node = routingSolver.getRoutingNode(position, params);
            }
        }
        return node;
    }

    private VgIRoutingNodeRefPtr nodeForName(String poiName, boolean onEdge) {
        VgIRoutingNodeRefPtr node = null;
        if (routingSolver != null) {
            // The solver is first asked for a node by name; the poiMap fallback runs only when
            // that gives null or an invalid node.
            node = routingSolver.getRoutingNode(poiName);
            if (node == null || !node.isValid()) {
                Object poiOrPos = poiMap.get(poiName);
                // A PlaceDefinition carries its own position, which is routed directly without
                // querying the map module.
                if (poiOrPos instanceof PlaceDefinition) {
                    PlaceDefinition pd = (PlaceDefinition) poiOrPos;
                    node = nodeForPosition(pd.position, onEdge);
                } else if (poiOrPos instanceof Place) {
                    // fall back to the center of the POI descriptor
                    VgPOIDescriptor desc = new VgPOIDescriptor();
                    // If the descriptor query fails, node keeps whatever the solver name lookup
                    // returned, which may be null or invalid.
                    if (mapModule.queryPOIDescriptor(poiName, desc)) {
                        String layerId = null;
                        // An unknown layer leaves layerId null, and nodeForPosition then resolves
                        // the layer from a null building ID and that floor.
                        LevelInfo li = site.findLevelByLayer(desc.getMLayerName());
                        if (li != null) layerId = li.id;
                        VgPosition coords = new VgPosition(desc.getMCenter());
                        VgSRSConstRefPtr srs = VgSRSConstRefPtr.getNull();
                        positionToolbox.geoConvert(coords, srs);
                        // The coordinates are read back from coords after geoConvert, with Y as
                        // latitude and X as longitude, altitude 0 and no building ID.
                        VMEPosition vmePos = new VMEPosition(coords.getMYOrLatitude(),
                                coords.getMXOrLongitude(), 0, null, layerId);
                        node = nodeForPosition(vmePos, onEdge);
                    }
                }
            }
        }
        return node;
    }

    private boolean isPositionRoutable(VMEPosition pos) {
        // Routability is always tested with edge snapping, whatever onEdge the later node lookup
        // uses.
        VgIRoutingNodeRefPtr routingNode = nodeForPosition(pos, true);
        return routingNode != null && routingNode.isValid();
    }

    public boolean isNameRoutable(String poiName) {
        // A name must also be present in poiMap; a name the solver alone knows counts as not
        // routable.
        Place place = poiMap.get(poiName);
        if (place != null) {
            VgIRoutingNodeRefPtr routingNode = nodeForName(poiName, true);
            if (routingNode != null && routingNode.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any destination that is neither a String nor a VMEPosition gives null.
     */
    VgIRoutingNodeRefPtr nodeFor(Object destination, boolean onEdge) {
        VgIRoutingNodeRefPtr node = null;
        if (destination instanceof String) {
            String name = (String) destination;
            node = nodeForName(name, onEdge);
        } else if (destination instanceof VMEPosition) {
            node = nodeForPosition((VMEPosition) destination, onEdge);
        }
        return node;
    }

    /**
     * Accepts the same two types as nodeFor; any other object, including null, is not routable.
     */
    public boolean isRoutable(Object destination) {
        boolean routable = false;
        if (destination instanceof String) {
            String name = (String) destination;
            routable = isNameRoutable(name);
        } else if (destination instanceof VMEPosition) {
            routable = isPositionRoutable((VMEPosition) destination);
        }
        return routable;
    }

    @SignalHandler(signal = ComputeRouteRequestSignal.class)
    public class RouteRequestHandler extends SignalListener<ComputeRouteRequestSignal> {
        @Override
        public void handleSignal(ComputeRouteRequestSignal signal) {
            // When routing is not ready, the failure signal is sent at once from the handler and
            // nothing is queued.
            if (routingReady) {
                RouteTask task = new RouteTask(signal.requestId, signal.request, signal.callback);
                // The computation runs when the surface view processes its event queue, not during
                // this call.
                surfaceView.queueEvent(task);
            } else {
                Log.w(LOG_TAG, "Routing not available");
                dispatcher.sendSignal(new ComputeRouteFinishSignal(signal.requestId,
                        signal.request, signal.callback,
                        "Route failed: Routing module not available."));
            }
        }
    }

    /**
     * Runs one route request and sends exactly one finish signal, through failRoute or
     * deliverRoute.
     */
    protected class RouteTask implements Runnable {
        private UUID requestId;
        private RouteRequest request;
        private RouteRequest workingRequest;
        private ComputeRouteCallback callback;
        private VgIRouteRefPtr route;

        RouteTask(UUID requestId, RouteRequest request, ComputeRouteCallback callback) {
            this.requestId = requestId;
            // request keeps the caller's request unchanged, while workingRequest is a second copy
            // that is filtered and reordered to match the computed route.
            this.request = new RouteRequest(request);
            this.workingRequest = new RouteRequest(this.request);
            this.callback = callback;
        }

        private void computeRoute() {
            if (routingSolver != null) {
                VgIRouteRequestParameters params = new VgIRouteRequestParameters();
                // The origin is always resolved with edge snapping.
                if (isRoutable(request.getOrigin())) {
                    params.setMOrigin(nodeFor(request.getOrigin(), true));
                    VgIRoutingNodeRefPtrVector vec = new VgIRoutingNodeRefPtrVector();
                    List<Object> routableDestinations = new LinkedList<>();
                    for (int i = 0; i < request.getDestinations().size(); i++) {
                        Object dest = request.getDestinations().get(i);
                        if (isRoutable(dest)) {
                            // only the last destination of a non-optimal route is snapped onto an edge
                            boolean onEdge = dest == request.getDestinations().get(request.getDestinations().size() - 1)
                                    && request.getRouteDestinationOrder() != RouteDestinationsOrder.OPTIMAL;
                            // vec and routableDestinations grow in step, so the k-th node the
                            // solver sees is the k-th routable destination.
                            vec.add(nodeFor(dest, onEdge));
                            routableDestinations.add(dest);
                        }
                    }
                    // The working request is rewritten even when every destination was dropped.
                    workingRequest.removeAllDestinations();
                    workingRequest.addDestinations(routableDestinations);
                    if (routableDestinations.size() > 0) {
                        params.setMDestinations(vec);
                        params.setMDestinationsOrder(RouteEnumMapper.toVgDestinationsOrder(request.getRouteDestinationOrder()));
                        params.setMRequestType(RouteEnumMapper.toVgRequestType(request.getRequestType()));
                        // Only accessible requests apply the excluded attributes and modalities
                        // from appConfig.
                        if (request.isAccessible()) {
                            for (String attribute : appConfig.routingParams.attributes) {
                                params.getMExcludedAttributes().insert(attribute);
                            }
                            for (String modality: appConfig.routingParams.modalities) {
                                params.getMExcludedModalities().insert(modality);
                            }
                        }
                        // computeRouteDirect returns the route within this task, so the result is
                        // handled on the same queued event.
                        onRouteComputed(routingSolver.computeRouteDirect(params));
                    } else {
                        failRoute("Route failed: No valid destinations");
                    }
                } else {
                    failRoute("Route failed: Origin not valid \"" + request.getOrigin() + "\"");
                }
            } else {
                failRoute("Route failed: Routing module not available.");
            }
        }

        /**
         * The parameter shadows the route field, which is set only after the validity check.
         */
        private void onRouteComputed(VgIRouteRefPtr route) {
            if (route.isValid()) {
                this.route = route;
                // For any order other than IN_ORDER the solver picks the visiting order. The route
                // gives it as indices into the routable destinations, so [1, 0] swaps two of them.
                if (workingRequest.getRouteDestinationOrder() != RouteDestinationsOrder.IN_ORDER) {
                    VgIntVector order = route.getDestinationIndices();
                    List<Object> newDestinations = new LinkedList<>();
                    for (int i = 0; i < order.size(); i++) {
                        // With kept destinations [A, B, C] and indices [2, 0, 1], the new list is
                        // [C, A, B].
                        newDestinations.add(workingRequest.getDestinations().get(order.get(i)));
                    }
                    workingRequest.removeAllDestinations();
                    workingRequest.addDestinations(newDestinations);
                }
                deliverRoute();
            } else {
                // A null route reference replaces any earlier value, so deliverRoute is never
                // reached with a stale route.
                this.route = VgIRouteRefPtr.getNull();
                failRoute("Route failed: Route not available");
            }
        }

        private void failRoute(String reason) {
            // Failure signals carry the caller's request and a reason string, but no route and no
            // working request.
            dispatcher.sendSignal(new ComputeRouteFinishSignal(requestId, request,
                    callback, reason));
        }

        private void deliverRoute() {
            // Success signals carry both the original and the filtered, reordered request, with a
            // new reference wrapping the computed route.
            dispatcher.sendSignal(new ComputeRouteFinishSignal(requestId, request,
                    workingRequest, new VgIRouteRefPtr(this.route), callback));
        }

        @Override
        public void run() {
            computeRoute();
        }
    }

    @SignalHandler(signal = MapLoadedSignal.class)
    public class RoutingModuleHandler extends SignalListener<MapLoadedSignal> {
        @Override
        public void handleSignal(MapLoadedSignal signal) {
            surfaceView = signal.surfaceView;
            mapModule = signal.mapModule;
            routingModule = signal.routingModule;
            // The flag is cleared before checking, so a map without a routing solver turns off
            // request handling.
            routingReady = false;
            if (routingModule != null) {
                routingSolver = routingModule.getRoutingSolver();
                if (routingSolver != null) {
                    routingReady = true;
                }
            }
            // The position toolbox is used by nodeForName to convert a POI centre into
            // coordinates.
            positionToolbox = signal.application.editEngine().getPositionToolbox();
        }
    }

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class ModelHandler extends SignalListener<ParametersLoadedSignal> {
        @Override
        public void handleSignal(ParametersLoadedSignal signal) {
            // appConfig provides the excluded attributes and modalities; site resolves
            // building/floor pairs to layer names.
            appConfig = signal.appConfig;
            site = signal.site;
        }
    }

    @SignalHandler(signal = PlacesChanged.class)
    public class PoiMapHandler extends SignalListener<PlacesChanged> {
        @Override
        public void handleSignal(PlacesChanged signal) {
            // The map is replaced, not merged, so names missing from the new set stop being
            // routable by name.
            poiMap = signal.places;
        }
    }

}
