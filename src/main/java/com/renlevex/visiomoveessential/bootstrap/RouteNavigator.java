/*
 * Turns a selected route into a computed navigation and keeps the camera and the current
 * instruction in step with it. MapLoadedSignal and ConverterReadySignal supply the modules, the
 * surface view and the position converter. RouteSelectedSignal queues a navigation request on the
 * render thread; on success, the callback stores the navigation, announces it with
 * NavigationSignal, registers the listener and frames the route's first single-layer stretch.
 * Instruction changes, from the engine listener or other components, go through
 * InstructionRequestSignal and are checked before they become InstructionSignal. InstructionSignal
 * reframes the camera on that instruction unless the user has moved the map.
 */
package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgINavigationCallback;
import com.renlevex.libVisioMove.VgINavigationCallbackRefPtr;
import com.renlevex.libVisioMove.VgINavigationConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationListener;
import com.renlevex.libVisioMove.VgINavigationListenerRefPtr;
import com.renlevex.libVisioMove.VgINavigationModule;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgINavigationRequestParameters;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.libVisioMove.VgNavigationAlgorithm;
import com.renlevex.libVisioMove.VgNavigationRequestStatus;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.signals.ExploreRequestSignal;
import com.renlevex.visiomoveessential.signals.RouteSelectedSignal;
import com.renlevex.visiomoveessential.signals.InstructionSignal;
import com.renlevex.visiomoveessential.signals.InstructionRequestSignal;
import com.renlevex.visiomoveessential.signals.LocationDataSignal;
import com.renlevex.visiomoveessential.signals.MapInteractionSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.NavigationSignal;
import com.renlevex.visiomoveessential.signals.ConverterReadySignal;
import com.renlevex.visiomoveessential.signals.RouteClearedSignal;
import com.renlevex.visiomoveessential.utils.PositionConverter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class RouteNavigator extends SignalComponent {
    private static final String TAG = "VisioMoveEssential";

    /**
     * Created with the component and shared by every navigation request and every computed
     * navigation.
     */
    private VgINavigationCallbackRefPtr navigationCallback = new VgINavigationCallbackRefPtr(new NavigationCallback());
    private VgINavigationListenerRefPtr navigationListener = new VgINavigationListenerRefPtr(new NavigationListener());
    private VgIRoutingModule routingModule;
    private VgINavigationModule navigationModule;
    private VgINavigationRefPtr navigation;
    private VgSurfaceView surfaceView;
    /**
     * The request from the last RouteSelectedSignal. It is set before the computation is queued
     * and is passed on in NavigationSignal.
     */
    private VMEComputeRouteInterface.RouteRequest routeRequest;
    private PositionConverter positionConverter;
    /**
     * The current instruction, reset to 0 for each new navigation and changed only by
     * InstructionIndexHandler.
     */
    private long instructionIndex;
    /**
     * Set by any MapInteractionSignal and cleared only when a new navigation is computed; while
     * set, instruction changes leave the camera alone.
     */
    private boolean manualCamera;

    public RouteNavigator(AppRuntime dispatcher, JSONObject config) throws JSONException {
        super(dispatcher, config);
    }

    /**
     * Positions the converter cannot map (null) are skipped. If none convert, an empty list is
     * still sent in the camera update. positionConverter must have been delivered by
     * ConverterReadySignal first.
     */
    private void fitCameraToRoute(VgPositionVector positionVector, String layer, boolean animate) {

        ArrayList<VMEPosition> positionList = new ArrayList<>();
        for (int i = 0; i < positionVector.size(); ++i) {
            VgPosition vgPosition = new VgPosition(positionVector.get(i));
            // Each position is converted with the single layer given, so every point passed in
            // must belong to that layer.
            VMEPosition pos = positionConverter.toVMEPosition(positionVector.get(i), layer);
            if (pos != null)
                positionList.add(pos);
        }

        // getDimension returns pixels as a float, and the cast truncates; for example, 56.7
        // becomes 56.
        int margin = (int) dispatcher.getContext().getResources().getDimension(R.dimen.route_state_top_padding);

        // The resource margin is the first padding value and 100 is used for the other three. The
        // current heading is kept, so only position and zoom change.
        VMEMapInterface.CameraUpdate update = VMEMapInterface.CameraUpdate.newPositionsHeadingPadding(positionList, VMEMapInterface.CameraHeading.newCurrent(), margin, 100, 100, 100);
        dispatcher.sendSignal(new ExploreRequestSignal(update, animate));
    }

    @SignalHandler(signal = ConverterReadySignal.class)
    public class ConverterHandler extends SignalListener<ConverterReadySignal> {
        @Override
        public void handleSignal(ConverterReadySignal signal) {
            positionConverter = signal.converter;
        }
    }

    class NavigationCallback extends VgINavigationCallback {
        public NavigationCallback() {
            super();
        }

        @Override
        public boolean notifyNavigationComputed(VgNavigationRequestStatus status, VgINavigationRefPtr navigation) {
            // Only a successful computation is handled; any other status sends no signal and
            // leaves the previous navigation in place.
            if (status == VgNavigationRequestStatus.eSuccess) {
                RouteNavigator.this.navigation = new VgINavigationRefPtr(navigation);
                instructionIndex = 0;
                manualCamera = false;
                // Listeners get instruction index 0 together with the request that produced this
                // route.
                dispatcher.sendSignal(new NavigationSignal(RouteNavigator.this.navigation, 0, routeRequest));

                RouteNavigator.this.navigation.addListener(navigationListener);

                if (!manualCamera) {
                    // Gather the positions of the leading instructions until the route changes layer.
                    VgPositionVector positions = new VgPositionVector();
                    // Example: instruction 0 on layer L has positions a, b, c, and instruction 1
                    // on L has d, e. If instruction 2 is on another layer, the list is a, b, c, e
                    // and the loop stops after instruction 1. Later instructions skip their first
                    // position.
                    for (int i = 0, iNumInstructions = (int) RouteNavigator.this.navigation.getNumInstructions(); i < iNumInstructions; ++i) {
                        VgINavigationInstructionConstRefPtr instruction = RouteNavigator.this.navigation.getInstruction(i);
                        // For the last instruction, i + 1 is past the end; next is checked with
                        // isValid before its layer is read, and the loop then breaks.
                        VgINavigationInstructionConstRefPtr next = RouteNavigator.this.navigation.getInstruction(i + 1);
                        for (int j = 0; j < instruction.getInstructionPositions().size(); ++j) {
                            if (i == 0 || j != 0)
                                positions.add(instruction.getInstructionPositions().get(j));
                        }
                        if (!next.isValid() || !instruction.getLayer().equals(next.getLayer())) break;
                    }
                    // All gathered points use instruction 0's layer, which the break condition
                    // guarantees they share. There is no animation, so the view jumps to the
                    // route.
                    fitCameraToRoute(positions, RouteNavigator.this.navigation.getInstruction(0L).getLayer(), false);
                }
            }
            return false;
        }
    }

    @SignalHandler(signal = MapLoadedSignal.class)
    public class ModuleHandler extends SignalListener<MapLoadedSignal> {
        @Override
        public void handleSignal(MapLoadedSignal signal) {
            surfaceView = signal.surfaceView;
            routingModule = signal.routingModule;
            navigationModule = signal.navigationModule;
        }
    }

    @SignalHandler(signal = RouteSelectedSignal.class)
    public class RouteSelectedHandler extends SignalListener<RouteSelectedSignal> {
        @Override
        public void handleSignal(final RouteSelectedSignal signal) {
            // Before MapLoadedSignal there is no surface view to queue on, so the request is dropped.
            if (surfaceView == null) return;
            // Stored on the calling thread before queueing, so a NavigationSignal carries the
            // request from the latest selection when the result arrives.
            routeRequest = signal.request;
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The accessibility flag from the request is passed to the navigation request,
                    // and navigationCallback receives the result.
                    VgINavigationRequestParameters parameters = new VgINavigationRequestParameters(signal.route, navigationCallback, signal.request.isAccessible());
                    // Floor-change instructions are merged, the first node counts as an
                    // intersection, and the intersection-based algorithm is used.
                    parameters.setMMergeFloorChangeInstructions(true);
                    parameters.setMFirstNodeAsIntersection(true);
                    parameters.setMAlgorithm(VgNavigationAlgorithm.eNavigationAlgorithmIntersection);
                    // If MapLoadedSignal has not delivered both modules yet, the request is dropped
                    // without any notification.
                    if (routingModule != null && navigationModule != null)
                        navigationModule.computeNavigation(parameters);
                }
            });
        }
    }

    @SignalHandler(signal = RouteClearedSignal.class)
    public class RouteResetHandler extends SignalListener<RouteClearedSignal> {
        @Override
        public void handleSignal(RouteClearedSignal signal) {
            // After this, instruction and location signals do nothing until a new route is
            // computed.
            navigation = null;
        }
    }

    @SignalHandler(signal = InstructionRequestSignal.class)
    public class InstructionIndexHandler extends SignalListener<InstructionRequestSignal> {
        @Override
        public void handleSignal(InstructionRequestSignal signal) {
            if (navigation != null && navigation.isValid()) {
                long numInstructions = navigation.getNumInstructions();
                // Out-of-range and unchanged indexes are dropped, so InstructionSignal is
                // sent only on a real change.
                if (signal.instructionId < numInstructions && signal.instructionId != instructionIndex) {
                    instructionIndex = signal.instructionId;
                    dispatcher.sendSignal(new InstructionSignal(instructionIndex));
                }
            }
        }
    }

    @SignalHandler(signal = InstructionSignal.class)
    public class InstructionHandler extends SignalListener<InstructionSignal> {
        @Override
        public void handleSignal(InstructionSignal signal) {
            if (!manualCamera && navigation != null && navigation.isValid()) {
                // Reads the stored instructionIndex rather than the signal's own value; the two
                // match when the signal comes from InstructionIndexHandler.
                VgINavigationInstructionConstRefPtr instruction = navigation.getInstruction(instructionIndex);
                if (instruction != null && instruction.isValid()) {
                    VgPositionVector positions = instruction.getInstructionPositions();
                    String layer = instruction.getLayer();
                    // Frames only that instruction's positions, with animation, using the
                    // instruction's own layer.
                    fitCameraToRoute(positions, layer, true);
                }
            }
        }
    }

    @SignalHandler(signal = LocationDataSignal.class)
    public class PositionUpdateHandler extends SignalListener<LocationDataSignal> {
        @Override
        public void handleSignal(final LocationDataSignal signal) {
            if (signal.location != null) {
                if (navigation != null && navigation.isValid()) {
                    // VgPosition takes longitude first, then latitude, then altitude; the time
                    // argument passed is always 0.
                    VgPosition position = new VgPosition(signal.location.getPosition().getLongitude(), signal.location.getPosition().getLatitude(), signal.location.getPosition().getAltitude());
                    navigation.updateCurrentPosition(position, 0);
                }
            }
        }
    }

    @SignalHandler(signal = MapInteractionSignal.class)
    public class ManualCameraHandler extends SignalListener<MapInteractionSignal> {
        @Override
        public void handleSignal(MapInteractionSignal signal) {
            // Any map interaction turns off automatic framing until the next route is computed.
            manualCamera = true;
        }
    }

    /**
     * Position updates are ignored. A new instruction is re-sent as InstructionRequestSignal, so
     * engine-driven changes pass the same range and duplicate checks as requests from other
     * components.
     */
    private class NavigationListener extends VgINavigationListener {
        @Override
        public void notifyPositionUpdated(VgINavigationConstRefPtr vgINavigationConstRefPtr, VgPosition vgPosition, double time) {
        }

        @Override
        public void notifyNewInstruction(VgINavigationConstRefPtr vgINavigationConstRefPtr, long index) {
            dispatcher.sendSignal(new InstructionRequestSignal(index));
        }
    }
}
