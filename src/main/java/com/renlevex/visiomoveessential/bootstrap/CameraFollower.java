package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgPositionToolbox;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;
import com.renlevex.visiomoveessential.model.VMELocation;
import com.renlevex.visiomoveessential.signals.ExploreRequestSignal;
import com.renlevex.visiomoveessential.signals.LocationDataSignal;
import com.renlevex.visiomoveessential.signals.LocationTrackerRequestSignal;
import com.renlevex.visiomoveessential.signals.LocationTrackerStateSignal;
import com.renlevex.visiomoveessential.signals.MapInteractionSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the camera follow the user location while location tracking is enabled.
 */
@Component
public class CameraFollower extends SignalComponent
{
    private static final String TAG = "VisioMoveEssential";

    private VgICamera camera;
    private VgPositionToolbox positionToolbox;

    /**
     * True while the camera tracks the location; changed by tracker requests and cleared when the
     * location is lost.
     */
    private boolean following;

    /**
     * Instantiate component from its JSON description.
     *
     * @param runtime The runtime to bind the component to.
     * @param config Configuration for this component loaded from a JSON file.
     * @throws JSONException if the configuration cannot be parsed.
     */
    public CameraFollower(AppRuntime runtime, JSONObject config) throws JSONException {
        super(runtime, config);
    }

    /**
     * Releases the component.
     */
    @Override
    public void dispose()
    {
    }


    // SIGNALS

    /**
     * Handles map interactions.
     */
    @SignalHandler(signal =  MapInteractionSignal.class)
    public class FollowResetHandler extends SignalListener<MapInteractionSignal>
    {
        /**
         * Request to stop following the location when the user interacts with the map.
         */
        @Override
        public void handleSignal(MapInteractionSignal signal)
        {
            // Any map interaction while following asks to stop; the state itself is changed by
            // FollowToggleHandler, which broadcasts it.
            if (following) {
                LocationTrackerRequestSignal trackerRequestSignal = new LocationTrackerRequestSignal(false);
                dispatcher.sendSignal(trackerRequestSignal);
            }
        }
    }

    /**
     * Handle the location signal containing a location update.
     */
    @SignalHandler(signal = LocationDataSignal.class)
    public class LocationCameraHandler extends SignalListener<LocationDataSignal>
    {
        /**
         * Make the map follow the user's location.
         */
        @Override
        public void handleSignal(LocationDataSignal signal)
        {

            if (signal.location != null) {
                // Camera updates are sent only while following; fixes that arrive otherwise leave
                // the camera alone.
                if (following) {
                    VMELocation loc = signal.location;

                    VMEMapInterface.CameraHeading camHeading;
                    // A negative bearing means none is available.
                    if (loc.getBearing() < 0.0f) {
                        // If no bearing available the camera heading is left untouched
                        camHeading = VMEMapInterface.CameraHeading.newCurrent();
                    } else {
                        camHeading = VMEMapInterface.CameraHeading.newHeading(loc.getBearing());
                    }

                    // We place the camera on the gps position at tilt 10.0f and 100.0f meters above the ground
                    VMEMapInterface.CameraUpdate update = VMEMapInterface.CameraUpdate.newPositionsHeadingAltitude(loc.getPosition(), camHeading, 100.0f, 10.0f);

                    ExploreRequestSignal exploreSignal = new ExploreRequestSignal(update, true);
                    dispatcher.sendSignal(exploreSignal);
                }
            }
            else {
                // If we have no location then stop following the location
                following = false;

                // Unlike FollowToggleHandler, this broadcasts the off state on every null
                // location, even when following was already false.
                LocationTrackerStateSignal trackerSignal = new LocationTrackerStateSignal(false);
                dispatcher.sendSignal(trackerSignal);
            }
        }
    }

    /**
     * Handle location tracker request signal.
     */
    @SignalHandler(signal =  LocationTrackerRequestSignal.class)
    public class FollowToggleHandler extends SignalListener<LocationTrackerRequestSignal>
    {
        /**
         * Update the following state and broadcast it when it changes.
         */
        @Override
        public void handleSignal(LocationTrackerRequestSignal signal)
        {
            // Only a change is broadcast, so repeated requests for the current state send no
            // LocationTrackerStateSignal.
            if (following != signal.enabled) {
                following = signal.enabled;

                // Broadcast the new following state
                LocationTrackerStateSignal trackerSignal = new LocationTrackerStateSignal(following);
                dispatcher.sendSignal(trackerSignal);
            }
        }
    }

    /**
     * Handle map loaded signal.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class CameraInitHandler extends SignalListener<MapLoadedSignal>
    {
        /**
         * Store the camera and the position toolbox.
         */
        @Override
        public void handleSignal(MapLoadedSignal signal)
        {
            // Camera and toolbox are taken from the engine once the map is loaded.
            camera = signal.application.editEngine().editCamera();
            positionToolbox = signal.application.editEngine().getPositionToolbox();
        }
    }
}
