/*
 * Turns a signal name into its class through one map that the static initializer fills once, when
 * the class is first used. Lookups are exact, case-sensitive HashMap gets, so a name that is not
 * listed yields null. The keys are written out by hand, so renaming a @Signal name or adding a
 * signal class needs a matching edit here.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;

import java.util.HashMap;

/**
 * Maps the signal names used in the state machine definition (the names given by each signal's
 * @Signal annotation) to the signal classes, for AppRuntime to register handlers and transitions.
 */
public class ComponentBindings {

    /**
     * Public and static; each key below appears once, so no later put overrides an earlier one.
     */
    public static HashMap<String, Class<? extends AbstractSignal>> bindings;

    static {
        // Entries are added in character-code order of their keys, which a HashMap ignores; adding
        // new entries in that order keeps a doubled or missing name easy to see.
        bindings = new HashMap<>();
        bindings.put("ClearTag", com.renlevex.visiomoveessential.signals.PlaceDataChangedSignal.class);
        // Here the key equals the @Signal name on CompassStateSignal, as it also does for
        // CompassToggle, ComputeRoute, ConverterReady, FovApplied, HeadingChanged and MapConfig.
        bindings.put("CompassState", com.renlevex.visiomoveessential.signals.CompassStateSignal.class);
        bindings.put("CompassToggle", com.renlevex.visiomoveessential.signals.CompassToggleSignal.class);
        bindings.put("ComputeRoute", com.renlevex.visiomoveessential.signals.ComputeRouteSignal.class);
        bindings.put("ComputeRouteFinish", com.renlevex.visiomoveessential.signals.ComputeRouteFinishSignal.class);
        bindings.put("ComputeRouteRequest", com.renlevex.visiomoveessential.signals.ComputeRouteRequestSignal.class);
        bindings.put("ConverterReady", com.renlevex.visiomoveessential.signals.ConverterReadySignal.class);
        bindings.put("DatasetSelected", com.renlevex.visiomoveessential.signals.DatasetSelectedSignal.class);
        bindings.put("Error", com.renlevex.visiomoveessential.signals.ErrorSignal.class);
        bindings.put("Explore", com.renlevex.visiomoveessential.signals.ExploreSignal.class);
        bindings.put("ExploreRequest", com.renlevex.visiomoveessential.signals.ExploreRequestSignal.class);
        bindings.put("FovApplied", com.renlevex.visiomoveessential.signals.FovAppliedSignal.class);
        bindings.put("FrameDrawn", com.renlevex.visiomoveessential.signals.FrameDrawnSignal.class);
        // Resolves to the class whose constructor reads the first value of an orientation array,
        // the kind of array Quaternion.toEuler fills.
        bindings.put("HeadingChanged", com.renlevex.visiomoveessential.signals.HeadingChangedSignal.class);
        bindings.put("Ignored", com.renlevex.visiomoveessential.signals.RouteSelectedSignal.class);
        bindings.put("Instruction", com.renlevex.visiomoveessential.signals.InstructionSignal.class);
        bindings.put("InstructionRequest", com.renlevex.visiomoveessential.signals.InstructionRequestSignal.class);
        bindings.put("LocatePlaceFinish", com.renlevex.visiomoveessential.signals.LocatePlaceFinishSignal.class);
        bindings.put("LocatePlaceRequest", com.renlevex.visiomoveessential.signals.LocatePlaceRequestSignal.class);
        bindings.put("LocationData", com.renlevex.visiomoveessential.signals.LocationDataSignal.class);
        bindings.put("LocationTrackerRequest", com.renlevex.visiomoveessential.signals.LocationTrackerRequestSignal.class);
        bindings.put("LocationTrackerState", com.renlevex.visiomoveessential.signals.LocationTrackerStateSignal.class);
        // Resolves to the signal that carries a bundle's file locations and its datasetId.
        bindings.put("MapConfig", com.renlevex.visiomoveessential.signals.MapConfigSignal.class);
        bindings.put("MapInteraction", com.renlevex.visiomoveessential.signals.MapInteractionSignal.class);
        bindings.put("MapListener", com.renlevex.visiomoveessential.signals.MapListenerSignal.class);
        bindings.put("MapLoaded", com.renlevex.visiomoveessential.signals.MapLoadedSignal.class);
        bindings.put("MapRequest", com.renlevex.visiomoveessential.signals.MapRequestSignal.class);
        bindings.put("Navigation", com.renlevex.visiomoveessential.signals.NavigationSignal.class);
        bindings.put("ParametersLoaded", com.renlevex.visiomoveessential.signals.ParametersLoadedSignal.class);
        bindings.put("PlaceDataAdded", com.renlevex.visiomoveessential.signals.PlaceDataAddedSignal.class);
        bindings.put("PlaceRemoved", com.renlevex.visiomoveessential.signals.PlaceRemovedEvent.class);
        bindings.put("PlaceSelectRequest", com.renlevex.visiomoveessential.signals.PlaceSelectRequest.class);
        bindings.put("PlaceSelected", com.renlevex.visiomoveessential.signals.PlaceSelected.class);
        bindings.put("PlaceTap", com.renlevex.visiomoveessential.signals.RouteReplySignal.class);
        bindings.put("PlacesChanged", com.renlevex.visiomoveessential.signals.PlacesChanged.class);
        bindings.put("RouteCleared", com.renlevex.visiomoveessential.signals.RouteClearedSignal.class);
        bindings.put("RouteError", com.renlevex.visiomoveessential.signals.RouteErrorSignal.class);
        bindings.put("RouteEvent", com.renlevex.visiomoveessential.signals.RouteEventSignal.class);
        // This is the one value taken from com.renlevex.abaf.runtime instead of this signals
        // package, so the name State resolves to a runtime class.
        bindings.put("State", com.renlevex.abaf.runtime.StateSignal.class);
        bindings.put("SurfaceChanged", com.renlevex.visiomoveessential.signals.SurfaceChangedSignal.class);
    }
}
