/*
 * Draws the user's position on the map as up to three engine point markers: a pin for the
 * location, a circle scaled to the reported accuracy, and a heading arrow turned by compass
 * updates. MapLoadedSignal supplies the engine, surface view and texture loader, and
 * ParametersLoadedSignal supplies the site and configuration; location and heading updates use
 * these without checks, so both signals must come first. Each marker is built lazily by its create
 * method and dropped by nulling its field, so a later update rebuilds it. Marker moves share one
 * named animation slot so all three glide together.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.net.Uri;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgAltitudeMode;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgOrientation;
import com.renlevex.libVisioMove.VgOrientationType;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptorRefPtr;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.VMELocation;
import com.renlevex.visiomoveessential.signals.CompassStateSignal;
import com.renlevex.visiomoveessential.signals.HeadingChangedSignal;
import com.renlevex.visiomoveessential.signals.LocationDataSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.utils.MapOverlay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This component draws the location on the map:
 *  - position marker
 *  - heading marker
 *  - accuracy circle if accuracy is > 0
 */
@Component
public class LocationOverlay extends SignalComponent
{
    /**
     * Set from ParametersLoadedSignal. appConfig supplies compassParams and site turns
     * building and floor IDs into layer names, so that signal must arrive before heading or
     * location updates are handled.
     */
    private AppConfig appConfig;
    /**
     * Fetched by the component name "resourceManager" when the map loads; it supplies the empty
     * placeholder texture each marker starts with and loads the real icon asynchronously.
     */
    private TextureLoader resourceManager;
    private Site site;
    private VgIMapModule mapModule;

    /**
     * Location updates and removals are queued on this view, so marker edits run from its event
     * queue instead of the thread that delivered the signal.
     */
    private VgSurfaceView surfaceView;
    /**
     * Gives access to the engine's instance factory, layer manager and position toolbox.
     */
    private VgIApplication application;

    /**
     * Each marker field is null until first built and is set back to null when the marker is
     * removed; the create methods treat null and an invalid reference alike as a reason to build a
     * new marker.
     */
    private VgPointRefPtr locationMarker;
    private VgPointRefPtr accuracyMarker;
    private VgPointRefPtr headingMarker;

    /**
     * Instantiate component from its JSON description.
     *
     * @param runtime The runtime to bind the component to.
     * @param config Configuration for this component loaded from a JSON file.
     * @throws JSONException if the configuration cannot be parsed.
     */
    public LocationOverlay(AppRuntime runtime, JSONObject config) throws JSONException {
        super(runtime, config);
    }

    /**
     * Releases the component.
     */
    @Override
    public void dispose()
    {
        // Null animation and layer references detach each marker: emptying the
        // "LocationOverlayAnimation" slot stops a glide from moving it, and emptying the layer
        // takes it off the map.
        VgAnimationRefPtr animation_null = VgAnimationRefPtr.getNull();
        VgLayerRefPtr layer_null = VgLayerRefPtr.getNull();

        if (locationMarker != null && locationMarker.isValid()) {
            locationMarker.setAnimation("LocationOverlayAnimation", animation_null);
            locationMarker.setLayer(layer_null);
            locationMarker = null;
        }

        if (accuracyMarker != null && accuracyMarker.isValid()) {
            accuracyMarker.setAnimation("LocationOverlayAnimation", animation_null);
            accuracyMarker.setLayer(layer_null);
            accuracyMarker = null;
        }

        if (headingMarker != null && headingMarker.isValid()) {
            headingMarker.setAnimation("LocationOverlayAnimation", animation_null);
            headingMarker.setLayer(layer_null);
            headingMarker = null;
        }

        // The create methods and the location runnable dereference application, so no location or
        // heading signal may be handled after dispose.
        application = null;
        mapModule = null;

        super.dispose();
    }

    // MARKER

    private void createLocationMarker() {
        // Does nothing while a valid pin exists, which lets the location handler call it on every
        // update.
        if (locationMarker == null || !locationMarker.isValid()) {
            VgPointDescriptorRefPtr pointDescriptor = VgPointDescriptor.create();
            pointDescriptor.setMAltitudeMode(VgAltitudeMode.eAbsolute);
            // The pin and heading markers use a constant-size distance of 200, while the accuracy
            // marker uses 0 and is sized by setScale from the accuracy instead.
            pointDescriptor.setMGeometryConstantSizeDistance(200.0f);
            pointDescriptor.setMVisibilityRampStartVisible(0.0);
            pointDescriptor.setMVisibilityRampFullyVisible(0.0);
            // The marker is fully visible from 0, starts fading at 900 and is fully invisible at
            // 1000.
            pointDescriptor.setMVisibilityRampStartInvisible(900);
            pointDescriptor.setMVisibilityRampFullyInvisible(1000);
            // Bottom-centre anchoring puts the tip of the pin, not its middle, on the position.
            pointDescriptor.setMAnchorPosition(VgAnchorMode.eVgBottomCenter);

            VgIconMarkerDescriptorRefPtr locationMDescr = VgIconMarkerDescriptor.create();
            // The marker starts with the empty texture and gets its real icon in the callback
            // below, so it shows no icon until that load finishes.
            locationMDescr.setMIcon(resourceManager.getEmptyTexture());

            VgMarkerDescriptorRefPtr markerDescriptor = new VgMarkerDescriptorRefPtr(locationMDescr);
            pointDescriptor.getMMarkerDescriptors().add(markerDescriptor);
            // The z-index comes from the overlay enum, which orders the pin against the accuracy
            // and heading markers and the other overlays.
            pointDescriptor.setMZIndex(MapOverlay.OverlayType.LOCATION_MARKER_OVERLAY.getValue());
            pointDescriptor.setMDrawOnTop(true);
            pointDescriptor.setMScale(30);

            // Instantiation can return a null or invalid reference; the field is then left as it
            // was and the next location update tries again.
            VgPointRefPtr marker = application.editEngine().editInstanceFactory().instantiate(pointDescriptor);

            if (marker != null && marker.isValid()) {
                locationMarker = marker;
                Uri imageUri = TextureLoader.getResourceUri(dispatcher.getContext(),  R.drawable.marker_position);
                resourceManager.loadTexture(imageUri.toString(), new TextureLoader.TextureCallback(){

                    @Override
                    public void onTextureReady(VgITextureRefPtr texture) {
                        // The callback reads the local marker, not the field, which a lost
                        // location may have cleared by the time the texture arrives.
                        if (texture != null && texture.isValid())
                            marker.editMarker(0).asIconMarker().setIcon(texture);
                    }
                });
            }
        }
    }

    /**
     * Builds the circle shown under the pin; it is only created for updates with positive accuracy
     * and keeps the scale of 1 set here until the update handler rescales it.
     */
    private void createAccuracyMarker() {
        if (accuracyMarker == null || !accuracyMarker.isValid()) {
            VgPointDescriptorRefPtr accuracyPDescr = VgPointDescriptor.create();
            accuracyPDescr.setMAltitudeMode(VgAltitudeMode.eAbsolute);
            accuracyPDescr.setMGeometryConstantSizeDistance(0.0f);
            accuracyPDescr.setMVisibilityRampStartVisible(0.0);
            accuracyPDescr.setMVisibilityRampFullyVisible(0.0);
            accuracyPDescr.setMVisibilityRampStartInvisible(900);
            accuracyPDescr.setMVisibilityRampFullyInvisible(1000);
            // Centre anchoring keeps the circle centred on the position rather than hanging above
            // it like the pin.
            accuracyPDescr.setMAnchorPosition(VgAnchorMode.eVgCenter);

            VgIconMarkerDescriptorRefPtr accuracyMDescr = VgIconMarkerDescriptor.create();
            accuracyMDescr.setMIcon(resourceManager.getEmptyTexture());

            VgMarkerDescriptorRefPtr accuracyMarkerDescriptor = new VgMarkerDescriptorRefPtr(accuracyMDescr);
            accuracyPDescr.getMMarkerDescriptors().add(accuracyMarkerDescriptor);

            accuracyPDescr.setMZIndex(MapOverlay.OverlayType.LOCATION_MARKER_ACCURACY_OVERLAY.getValue());
            accuracyPDescr.setMDrawOnTop(true);
            accuracyPDescr.setMScale(1);

            // Unlike the pin, this marker and the heading marker set fixed heading, pitch and roll
            // orientation types.
            accuracyPDescr.setMHeadingOrientationType(VgOrientationType.eVgOrientationFixed);
            accuracyPDescr.setMPitchOrientationType(VgOrientationType.eVgOrientationFixed);
            accuracyPDescr.setMRollOrientationType(VgOrientationType.eVgOrientationFixed);

            VgPointRefPtr marker = application.editEngine().editInstanceFactory().instantiate(accuracyPDescr);

            if (marker != null && marker.isValid()) {
                accuracyMarker = marker;
                Uri imageUri = TextureLoader.getResourceUri(dispatcher.getContext(),  R.drawable.marker_location_accuracy);
                resourceManager.loadTexture(imageUri.toString(), new TextureLoader.TextureCallback(){

                    @Override
                    public void onTextureReady(VgITextureRefPtr texture) {
                        // Marker index 0 is the single icon descriptor added above; a null or
                        // invalid texture leaves the placeholder in place.
                        if (texture != null && texture.isValid())
                            marker.editMarker(0).asIconMarker().setIcon(texture);
                    }
                });
            }
        }
    }

    /**
     * Only the heading handler calls this; the location handler moves an existing heading marker
     * but never builds one.
     */
    private void createHeadingMarker() {
        if (headingMarker == null || !headingMarker.isValid()) {
            VgPointDescriptorRefPtr pointDescriptor = VgPointDescriptor.create();
            pointDescriptor.setMAltitudeMode(VgAltitudeMode.eAbsolute);
            pointDescriptor.setMGeometryConstantSizeDistance(200.0f);
            pointDescriptor.setMVisibilityRampStartVisible(0.0);
            pointDescriptor.setMVisibilityRampFullyVisible(0.0);
            pointDescriptor.setMVisibilityRampStartInvisible(900);
            pointDescriptor.setMVisibilityRampFullyInvisible(1001);
            pointDescriptor.setMAnchorPosition(VgAnchorMode.eVgCenter);

            VgIconMarkerDescriptorRefPtr headingMDescr = VgIconMarkerDescriptor.create();
            headingMDescr.setMIcon(resourceManager.getEmptyTexture());

            VgMarkerDescriptorRefPtr markerDescriptor = new VgMarkerDescriptorRefPtr(headingMDescr);
            pointDescriptor.getMMarkerDescriptors().add(markerDescriptor);
            pointDescriptor.setMZIndex(MapOverlay.OverlayType.LOCATION_MARKER_HEADING_OVERLAY.getValue());
            pointDescriptor.setMDrawOnTop(true);
            pointDescriptor.setMScale(30);

            pointDescriptor.setMHeadingOrientationType(VgOrientationType.eVgOrientationFixed);
            pointDescriptor.setMPitchOrientationType(VgOrientationType.eVgOrientationFixed);
            pointDescriptor.setMRollOrientationType(VgOrientationType.eVgOrientationFixed);

            VgPointRefPtr marker = application.editEngine().editInstanceFactory().instantiate(pointDescriptor);

            if (marker != null && marker.isValid()) {
                headingMarker = marker;
                // As with the other markers, the icon is a drawable resource turned into a URI
                // string for the loader.
                Uri imageUri = TextureLoader.getResourceUri(dispatcher.getContext(),  R.drawable.marker_location_heading);
                resourceManager.loadTexture(imageUri.toString(), new TextureLoader.TextureCallback(){

                    @Override
                    public void onTextureReady(VgITextureRefPtr texture) {
                        if (texture != null && texture.isValid())
                            marker.editMarker(0).asIconMarker().setIcon(texture);
                    }
                });
            }
        }
    }

    // SIGNALS

    /**
     * Handles the compass signal.
     */
    @SignalHandler(signal =  CompassStateSignal.class)
    public class VisibilitySignalHandler extends SignalListener<CompassStateSignal>
    {
        /**
         * Remove the heading marker when the compass is disabled.
         */
        @Override
        public void handleSignal(CompassStateSignal signal)
        {
            // An enabled signal does nothing here; after removal, the heading marker is rebuilt by
            // the next heading update that passes the configuration check.
            if (!signal.enabled && headingMarker != null && headingMarker.isValid()) {
                headingMarker.setLayer(VgLayerRefPtr.getNull());

                VgAnimationRefPtr animation_null = VgAnimationRefPtr.getNull();
                headingMarker.setAnimation("LocationOverlayAnimation", animation_null);
                // Nulling the field makes createHeadingMarker build a fresh marker instead of
                // reusing the detached one.
                headingMarker = null;
            }
        }
    }

    /**
     * Handles the compass orientation signal.
     */
    @SignalHandler(signal =  HeadingChangedSignal.class)
    public class OrientationSignalHandler extends SignalListener<HeadingChangedSignal>
    {
        /**
         * Change the orientation of the heading marker.
         */
        @Override
        public void handleSignal(HeadingChangedSignal signal)
        {
            // This checks the configured compass flag, not the state last sent in
            // CompassStateSignal, so a heading change arriving after the marker was removed
            // rebuilds it whenever the configuration enables the compass.
            if (appConfig.compassParams.enabled) {
                createHeadingMarker();
                // Only the azimuth is set, so pitch and roll keep the defaults of a new
                // VgOrientation.
                VgOrientation orientation = new VgOrientation();
                // The heading of the signal is used as the azimuth.
                orientation.setMAzimuth(signal.heading);
                // Only the orientation changes here; the marker's position and layer are set
                // solely by the location handler.
                headingMarker.setOrientation(orientation);
            }
        }
    }

    /**
     * Handles the location signal containing a location update.
     */
    @SignalHandler(signal = LocationDataSignal.class)
    public class LocationUpdateHandler extends SignalListener<LocationDataSignal>
    {
        /**
         * Update the location, accuracy and heading markers, or remove them when there is no location.
         */
        @Override
        public void handleSignal(LocationDataSignal signal)
        {
            // A null location means the position is lost, and the else branch removes all three
            // markers.
            if (signal.location != null)
            {
                // Every read and edit of engine objects for this update happens inside the queued
                // runnable.
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        VMELocation loc = signal.location;

                        // The site maps the building and floor IDs of the fix to the name of the
                        // map layer that shows that floor.
                        String outLayer = site.resolveLayer(loc.getPosition().getBuildingID(),
                                loc.getPosition().getFloorID());
                        // If the name resolves to no valid layer, the whole update is skipped and
                        // the markers stay where they were.
                        VgLayerRefPtr layer = application.editEngine().editLayerManager().editLayer(outLayer);

                        // We do not display the location if the layer is null
                        if (layer != null && layer.isValid()) {
                            createLocationMarker();
                            // Create accuracy marker
                            if (loc.getAccuracy() > 0.0) {
                                // An existing accuracy marker is not removed when a later fix has
                                // zero accuracy; it is still moved and gets a scale of 0 below.
                                createAccuracyMarker();
                            }

                            // The old position is read before anything moves, so it can serve as
                            // the start of the glide.
                            VgPosition oldPosition = locationMarker.getPosition();
                            // The fix is built with longitude, then latitude, and a height of 0.
                            VgPosition newPosition = new VgPosition(loc.getPosition().getLongitude(),
                                    loc.getPosition().getLatitude(), 0);
                            // Converts newPosition into the spatial reference of the target layer,
                            // so it can be compared with the marker's current position.
                            application.editEngine().getPositionToolbox().geoConvert(newPosition, layer.getSRS());

                            // A glide is only used when the pin is already on the same layer as
                            // the fix; a pin that has no layer yet, or one changing floors, jumps
                            // straight to the new spot.
                            boolean animateLocation = false;
                            VgAnimationRefPtr anim = VgAnimationRefPtr.getNull();
                            if (locationMarker.getLayer() != null) {
                                if (locationMarker.getLayer().isValid()) {
                                    if (locationMarker.getLayer().getName().equals(layer.getName())) {
                                        double distance = application.editEngine().getPositionToolbox().computeDistance(oldPosition, newPosition);
                                        // Example: on the same layer a distance of 3 animates,
                                        // while 0.05 is under the 0.1 threshold and the pin is
                                        // just set in place.
                                        if (distance >= 0.1)
                                            animateLocation = true;
                                    }
                                }
                            }

                            if (animateLocation) {
                                // Describes a linear move on the position channel from the old to
                                // the new position, running from time 0 to 0.5.
                                VgAnimationDescriptorRefPtr animD = VgAnimationDescriptor.create();
                                VgVectorInterpolationFunctorDescriptorRefPtr animFDescr =
                                        VgVectorInterpolationFunctorDescriptor.create();

                                animFDescr.setMStartTime(0.0f);
                                animFDescr.setMStartPosition(oldPosition);
                                animFDescr.setMEndPosition(newPosition);
                                animFDescr.setMEndTime(0.5f);
                                animD.setMDuration(0.5f);
                                animFDescr.setMCubic(false);
                                animD.getMFunctorDescriptors().set(VgAnimationChannels.getMscPositionChannel(),
                                        new VgFunctorDescriptorRefPtr(animFDescr));

                                // The one animation instance is placed in the slot of every
                                // existing marker, so they move in step.
                                anim = application.editEngine().editInstanceFactory().instantiate(animD);
                            }

                            if (locationMarker != null && locationMarker.isValid()) {
                                VgAnimationRefPtr locationAnimation =
                                        locationMarker.editAnimation("LocationOverlayAnimation");

                                // A glide still playing from the previous update is stopped before
                                // the new one, or the new position, is applied.
                                if (locationAnimation.isValid() && locationAnimation.isPlaying())
                                    locationAnimation.stop();

                                if (animateLocation)
                                    locationMarker.setAnimation("LocationOverlayAnimation", anim);
                                else
                                    locationMarker.setPosition(newPosition);

                                // The layer is set on every update, which is what the same-layer
                                // check compares against next time.
                                locationMarker.setLayer(layer);
                            }

                            if (accuracyMarker != null && accuracyMarker.isValid()) {
                                if (animateLocation)
                                    accuracyMarker.setAnimation("LocationOverlayAnimation", anim);
                                else
                                    accuracyMarker.setPosition(newPosition);

                                accuracyMarker.setLayer(layer);
                                // The accuracy becomes a scale factor: an accuracy of 5 gives a
                                // scale of 10.
                                accuracyMarker.setScale(loc.getAccuracy() * 2);
                            }

                            // The heading marker only exists here if a heading update with the
                            // compass enabled has built it.
                            if (headingMarker != null && headingMarker.isValid())
                            {
                                // Follow and animate only if possible
                                if (animateLocation)
                                    headingMarker.setAnimation("LocationOverlayAnimation", anim);
                                else
                                    headingMarker.setPosition(newPosition);

                                headingMarker.setLayer(layer);
                            }

                            // Started once, after every marker has received it, so all of them
                            // begin from the same moment.
                            if (animateLocation)
                                anim.start();
                        }
                    }
                });
            }
            else
            {
                // Removal is also queued on the surface view, keeping it in order with any update
                // still waiting to run.
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        // Only the layer is cleared here, not the animation slot as in dispose;
                        // the nulled fields make the next valid fix rebuild the pin and, with
                        // positive accuracy, the circle.
                        if (locationMarker != null && locationMarker.isValid()) {
                            locationMarker.setLayer(VgLayerRefPtr.getNull());
                            locationMarker = null;
                        }

                        if (headingMarker != null && headingMarker.isValid()) {
                            headingMarker.setLayer(VgLayerRefPtr.getNull());
                            headingMarker = null;
                        }

                        if (accuracyMarker != null && accuracyMarker.isValid()) {
                            accuracyMarker.setLayer(VgLayerRefPtr.getNull());
                            accuracyMarker = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Handle map loaded signal.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class EngineReadyHandler extends SignalListener<MapLoadedSignal>
    {
        /**
         * Store the SurfaceView, the application, the map module and the resource manager.
         */
        @Override
        public void handleSignal(MapLoadedSignal signal)
        {
            // Everything the marker code needs from the engine is stored here, so this signal must
            // be handled before any location or heading update.
            application = signal.application;
            mapModule = signal.mapModule;
            // The texture loader is another component found by name and cast; the create methods
            // rely on it being a TextureLoader.
            resourceManager = (TextureLoader)dispatcher.getComponent("resourceManager");
            surfaceView = signal.surfaceView;
        }
    }

    /**
     * Handles the parameter loaded signal.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class ModelUpdateHandler extends SignalListener<ParametersLoadedSignal>
    {
        /**
         * Update the parameters of the map.
         */
        @Override
        public void handleSignal(ParametersLoadedSignal signal)
        {
            // The site resolves layer names for location updates, and appConfig gates the heading
            // marker.
            site = signal.site;
            appConfig = signal.appConfig;
        }
    }
}
