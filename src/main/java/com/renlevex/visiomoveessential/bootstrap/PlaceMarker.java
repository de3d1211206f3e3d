/*
 * Shows an animated marker at the selected place while the map is in the place-info state.
 * MapLoadedSignal supplies the engine objects and the texture loader, and PlaceSelected stores the
 * place id. State changes queue work onto the surface view's render thread. Entering place info
 * creates the marker if needed, moves it to the POI's center and layer, and starts a drop
 * animation whose finish callback starts a bounce. Leaving place info takes the marker off its
 * layer and stops both animations. The marker, animation descriptors and callbacks live in fields,
 * so one set is reused across selections.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.net.Uri;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.abaf.runtime.StateSignal;
import com.renlevex.libVisioMove.VgAltitudeMode;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIAnimationCallback;
import com.renlevex.libVisioMove.VgIAnimationCallbackRefPtr;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIGeometryCallback;
import com.renlevex.libVisioMove.VgIGeometryCallbackRefPtr;
import com.renlevex.libVisioMove.VgIGeometryEvent;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgLoopModes;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgSinusoidalVectorOffsetFunctorDescriptor;
import com.renlevex.libVisioMove.VgSinusoidalVectorOffsetFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlaceSelected;
import com.renlevex.visiomoveessential.utils.MapOverlay;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class PlaceMarker extends SignalComponent {

    /**
     * These four fields are filled by MapReadyHandler and stay null until MapLoadedSignal arrives;
     * the queued runnables use them without null checks.
     */
    private VgIApplication application;
    private VgIMapModule mapModule;
    private VgSurfaceView surfaceView;
    private TextureLoader resourceManager;

    /**
     * Created on the first entry into place info and reused afterwards; if it is null or invalid
     * on a later entry, it is rebuilt.
     */
    private VgPointRefPtr placeMarker;
    /**
     * The last id from PlaceSelected; while it is null, entering place info creates the marker but
     * neither positions nor animates it.
     */
    private String placeId;
    /**
     * Cached descriptors, rebuilt only when null or no longer valid, so every drop and bounce
     * instance is made from the same descriptor.
     */
    private VgAnimationDescriptorRefPtr bounceAnimation;
    private VgAnimationDescriptorRefPtr dropAnimation;
    /**
     * Kept in fields for as long as the marker and the drop descriptor use them; dispose clears
     * both.
     */
    private VgIGeometryCallbackRefPtr geometryCallback;
    private VgIAnimationCallbackRefPtr animationCallback;

    public PlaceMarker(AppRuntime dispatcher, JSONObject config) throws JSONException {
        super(dispatcher, config);
    }

    /**
     * Builds a 0.5 s, non-looping offset on the local position channel with a phase from 0 to π,
     * half a sine period. With vector (0, 1.5, 0) the marker rises up to 1.5 units on y and comes
     * back to the base (0, 0, 0).
     */
    private VgAnimationDescriptorRefPtr createBounceAnimation() {
        if (bounceAnimation == null || !bounceAnimation.isValid()) {
            bounceAnimation = VgAnimationDescriptor.create();
            bounceAnimation.setMLoopMode(VgLoopModes.getMscNoLoop());
            bounceAnimation.setMDuration(0.5f);
            // No callback is set, so a bounce ends the chain and nothing follows it.
            bounceAnimation.setMCallback(VgIAnimationCallbackRefPtr.getNull());

            VgSinusoidalVectorOffsetFunctorDescriptorRefPtr descriptor = VgSinusoidalVectorOffsetFunctorDescriptor.create();
            descriptor.setMStartPhase(0.0);
            descriptor.setMEndPhase(Math.PI);
            descriptor.setMBaseVector(new float[]{0.0f, 0.0f, 0.0f});
            descriptor.setMVector(new float[]{0.0f, 1.5f, 0.0f});
            bounceAnimation.getMFunctorDescriptors().set(VgAnimationChannels.getMscLocalPositionChannel(), new VgFunctorDescriptorRefPtr(descriptor));
        }
        return bounceAnimation;
    }

    // The drop animation chains into the bounce animation once it finishes.
    private VgAnimationDescriptorRefPtr createDropAnimation() {
        // The callback ref is made only when the descriptor is rebuilt, so one
        // BounceAnimationCallback serves every drop played from this descriptor.
        if (dropAnimation == null || !dropAnimation.isValid()) {
            dropAnimation = VgAnimationDescriptor.create();
            dropAnimation.setMLoopMode(VgLoopModes.getMscNoLoop());
            dropAnimation.setMDuration(1f);
            animationCallback = new VgIAnimationCallbackRefPtr(new BounceAnimationCallback());
            dropAnimation.setMCallback(animationCallback);

            VgSinusoidalVectorOffsetFunctorDescriptorRefPtr descriptor = VgSinusoidalVectorOffsetFunctorDescriptor.create();
            // The phase runs from π/2 down to 0, so the sine goes from 1 to 0 over 1 s. With
            // vector (0, 5, 0) the marker starts 5 units above its position on y and falls onto
            // it.
            descriptor.setMStartPhase(Math.PI * 0.5);
            descriptor.setMEndPhase(0.0);
            descriptor.setMBaseVector(new float[]{0.0f, 0.0f, 0.0f});
            descriptor.setMVector(new float[]{0.0f, 5.0f, 0.0f});
            dropAnimation.getMFunctorDescriptors().set(VgAnimationChannels.getMscLocalPositionChannel(), new VgFunctorDescriptorRefPtr(descriptor));
        }
        return dropAnimation;
    }

    /**
     * Captures the engine objects from the loaded map. The texture loader is looked up under the
     * name "resourceManager" and cast, so the component registered under that name must be a
     * TextureLoader or the cast throws.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class MapReadyHandler extends SignalListener<MapLoadedSignal> {
        @Override
        public void handleSignal(MapLoadedSignal signal) {
            surfaceView = signal.surfaceView;
            application = signal.application;
            mapModule = signal.mapModule;
            resourceManager = (TextureLoader) dispatcher.getComponent("resourceManager");
        }
    }

    /**
     * Only stores the id; the marker moves to it on the next state change into PLACE_INFO.
     */
    @SignalHandler(signal = PlaceSelected.class)
    public class PlaceIdHandler extends SignalListener<PlaceSelected> {
        @Override
        public void handleSignal(PlaceSelected signal) {
            placeId = signal.placeId;
        }
    }

    @SignalHandler(signal = StateSignal.class)
    public class PlaceInfoHandler extends SignalListener<StateSignal> {
        @Override
        public void handleSignal(StateSignal signal) {
            // The first branch handles leaving place info. The second branch handles any change
            // into PLACE_INFO, including PLACE_INFO to PLACE_INFO, which moves the marker again
            // and replays the drop.
            if (signal.from == MapState.PLACE_INFO && signal.to != MapState.PLACE_INFO) {
                // surfaceView is only set by MapLoadedSignal, so that signal must have arrived
                // before any state change reaches here.
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the render thread. If the marker was never created, there is
                        // nothing to hide or stop.
                        if (placeMarker != null && placeMarker.isValid()) {
                            placeMarker.setLayer(VgLayerRefPtr.getNull());
                            // Both the drop and the bounce that it chains into are stopped.
                            VgAnimationRefPtr previousAnimation = placeMarker.editAnimation("drop");
                            if (previousAnimation.isValid())
                                previousAnimation.stop();
                            previousAnimation = placeMarker.editAnimation("bounce");
                            if (previousAnimation.isValid())
                                previousAnimation.stop();
                        }
                    }
                });
            } else if (signal.to == MapState.PLACE_INFO) {
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The point is built only when there is no valid marker, so repeated
                        // entries reuse one engine object.
                        if (placeMarker == null || !placeMarker.isValid()) {
                            VgPointDescriptorRefPtr pointDescriptor = VgPointDescriptor.create();
                            pointDescriptor.setMAltitudeMode(VgAltitudeMode.eAbsolute);
                            // The marker keeps a constant on-screen size from distance 200. It is
                            // fully visible from 0, fades between 900 and 1000 on the visibility
                            // ramp, and is invisible beyond that.
                            pointDescriptor.setMGeometryConstantSizeDistance(200);
                            pointDescriptor.setMVisibilityRampStartVisible(0);
                            pointDescriptor.setMVisibilityRampFullyVisible(0);
                            pointDescriptor.setMVisibilityRampStartInvisible(900);
                            pointDescriptor.setMVisibilityRampFullyInvisible(1000);
                            // Bottom-center anchoring puts the icon's base on the position, so the
                            // icon sits above the place.
                            pointDescriptor.setMAnchorPosition(VgAnchorMode.eVgBottomCenter);

                            VgIconMarkerDescriptorRefPtr markerDescriptor = VgIconMarkerDescriptor.create();
                            VgITextureRefPtr texture = resourceManager.getEmptyTexture();
                            markerDescriptor.setMIcon(texture);
                            VgMarkerDescriptorRefPtr markerDescriptorRef = new VgMarkerDescriptorRefPtr(markerDescriptor);
                            pointDescriptor.getMMarkerDescriptors().add(markerDescriptorRef);

                            // Uses the marker overlay's z-index and draws on top, so other
                            // geometry does not hide it.
                            pointDescriptor.setMZIndex(MapOverlay.OverlayType.MARKER_OVERLAY.getValue());
                            pointDescriptor.setMDrawOnTop(true);
                            pointDescriptor.setMScale(30);

                            // If instantiation fails, placeMarker stays as it was and the
                            // positioning step below is skipped; the next entry tries again.
                            VgPointRefPtr point = application.editEngine().editInstanceFactory().instantiate(pointDescriptor);

                            if (point != null && point.isValid()) {
                                placeMarker = point;

                                // Each geometry event reported for the marker starts a new bounce
                                // under the "bounce" name, replacing the previous one.
                                geometryCallback = new VgIGeometryCallbackRefPtr(new GeometryCallback());
                                placeMarker.addListener(geometryCallback);

                                // The icon starts empty and is replaced once the focused marker texture is loaded.
                                Uri placeMarkerTextureUri = TextureLoader.getResourceUri(dispatcher.getContext(), R.drawable.marker_place_focused);
                                // The callback may run after this runnable returns. It changes
                                // marker index 0, the only marker descriptor added above, and
                                // ignores a null or invalid texture.
                                resourceManager.loadTexture(placeMarkerTextureUri.toString(), new TextureLoader.TextureCallback() {
                                    @Override
                                    public void onTextureReady(VgITextureRefPtr texture) {
                                        if (texture != null && texture.isValid())
                                            placeMarker.editMarker(0L).asIconMarker().setIcon(texture);
                                    }
                                });
                            }
                        }

                        // The marker is positioned only when an id is stored, the map module finds
                        // the POI, and a valid marker exists; otherwise nothing moves or animates.
                        VgPOIDescriptor poiDescriptor = new VgPOIDescriptor();
                        if (placeId != null && mapModule.queryPOIDescriptor(placeId, poiDescriptor) && placeMarker != null && placeMarker.isValid()) {
                            placeMarker.setPosition(poiDescriptor.getMCenter());
                            // If the POI's layer name gives no valid layer, the marker keeps its
                            // current layer, which is none after an earlier exit from place info.
                            VgLayerRefPtr layer = application.editEngine().editLayerManager().editLayer(poiDescriptor.getMLayerName());
                            if (layer.isValid())
                                placeMarker.setLayer(layer);

                            // The drop is stored under the name "drop", which the exit branch
                            // looks up to stop it.
                            VgAnimationDescriptorRefPtr animationDescriptor = createDropAnimation();
                            VgAnimationRefPtr animation = application.editEngine().editInstanceFactory().instantiate(animationDescriptor);
                            placeMarker.setAnimation("drop", animation);
                            animation.start();
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes the marker off its layer and drops the engine references. The cached descriptors,
     * surfaceView and resourceManager are left as they are.
     */
    @Override
    public void dispose() {
        if (placeMarker != null && placeMarker.isValid())
            placeMarker.setLayer(VgLayerRefPtr.getNull());
        placeMarker = null;
        geometryCallback = null;
        animationCallback = null;
        application = null;
        mapModule = null;
    }

    /**
     * Called when a drop finishes. It makes a new bounce from the cached descriptor and stores it
     * under "bounce", so application and placeMarker must still be set at that point.
     */
    private class BounceAnimationCallback extends VgIAnimationCallback {

        @Override
        public void onFinish(VgAnimationRefPtr animation) {
            VgAnimationDescriptorRefPtr animationDescriptor = createBounceAnimation();
            VgAnimationRefPtr animObj = application.editEngine().editInstanceFactory().instantiate(animationDescriptor);
            placeMarker.setAnimation("bounce", animObj);
            animObj.start();
        }
    }

    /**
     * Listens for the marker's geometry events and answers each one with the same bounce that
     * follows a drop.
     */
    private class GeometryCallback extends VgIGeometryCallback {

        public GeometryCallback() {
            super();
        }

        @Override
        public void handleGeometryEvent(VgIGeometryEvent vgIGeometryEvent) {
            VgAnimationDescriptorRefPtr animationDescriptor = createBounceAnimation();
            VgAnimationRefPtr animObj = application.editEngine().editInstanceFactory().instantiate(animationDescriptor);
            placeMarker.setAnimation("bounce", animObj);
            animObj.start();
        }
    }
}
