package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgPlaceIconDescriptor;
import com.renlevex.libVisioMove.VgPoint;
import com.renlevex.libVisioMove.VgQuery;
import com.renlevex.libVisioMove.VgSizePolicy;
import com.renlevex.libVisioMove.VgSpatialList;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.signals.PlaceDataChangedSignal;
import com.renlevex.visiomoveessential.signals.DatasetSelectedSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlacesChanged;
import com.renlevex.visiomoveessential.utils.DebugSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MapLabelController component controls Map Labels.
 */
@Component
public class MapLabelController extends SignalComponent {
    /**
     * Set on MapLoaded and cleared in dispose. Handlers queued after dispose find them null.
     */
    private VgIMapModule    mapModule;
    private TextureLoader   resourceManager;
    private VgSurfaceView   surfaceView;

    /**
     * Construct a MapLabelController from an App runtime and a JSON configuration.
     *
     * @param runtime the application runtime
     * @param config a json configuration
     * @throws JSONException error while decoding JSON
     */
    public MapLabelController(AppRuntime runtime, JSONObject config) throws JSONException {
        super(runtime, config);
    }

    @Override
    public void dispose() {
        super.dispose();

        mapModule       = null;
        surfaceView     = null;
        resourceManager = null;
    }

    /**
     * Listen to the loading of the Map to get the map module, the surface view and the resource manager.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class MapBindingHandler extends SignalListener<MapLoadedSignal> {
        @Override
        public void handleSignal(MapLoadedSignal signal) {
            mapModule = signal.mapModule;
            surfaceView = signal.surfaceView;
            resourceManager = (TextureLoader) dispatcher.getComponent("resourceManager");
        }
    }

    /**
     * Listen to the dataset selection to configure how the map label points are drawn.
     */
    @SignalHandler(signal = DatasetSelectedSignal.class)
    public class LabelStyleHandler extends SignalListener<DatasetSelectedSignal> {
        @Override
        public void handleSignal(DatasetSelectedSignal signal) {
            // Engine queries run through the surface view's event queue, not on the thread
            // delivering the signal. Before the map loads there is no surface view to use.
            if (surfaceView == null) return;
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The view (cleared by dispose) or the application may not exist when the
                    // queued work runs; nothing is changed in that case.
                    if (surfaceView != null && surfaceView.getApplication() != null) {
                        VgQuery query = new VgQuery();
                        // Matches every point in the engine. Points whose id starts with mapLabel
                        // stop drawing on top. In debug mode every point gets the fit-rectangle
                        // size policy.
                        query.where("class", VgQuery.Operator.eEquals, "Vg3DModule::VgPoint");
                        VgSpatialList list = surfaceView.getApplication().editEngine().execute(query);
                        for (int i = 0; i < list.size(); i++) {
                            VgPoint pt = list.get(i).asPoint();
                            if (pt.getID().startsWith("mapLabel")) {
                                pt.setDrawOnTop(false);
                            }
                            if (DebugSettings.enabled) {
                                pt.setSizePolicy(VgSizePolicy.eVgSizePolicyFitRectangle);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Listen to the Places update to set a placeTag.
     */
    @SignalHandler(signal = PlacesChanged.class)
    public class PlacesLabelHandler extends SignalListener<PlacesChanged> {
        @Override
        public void handleSignal(PlacesChanged signal) {
            // Captured in a final local so the queued work uses the map from this signal.
            final HashMap<String, Place> places = signal.places;

            // Places changed before the map loads are skipped.
            if (surfaceView == null) return;
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the queued work runs, which may come after dispose.
                    if(mapModule != null) {
                        for (Map.Entry<String, Place> entry : places.entrySet()) {
                            updatePlaceLabel(entry.getValue().getId(), entry.getValue().getName(), entry.getValue().getIcon());
                        }
                    }
                }
            });
        }
    }

    /**
     * Listen to a place's label update: set its name or icon, or clear them if the place has none.
     */
    @SignalHandler(signal = PlaceDataChangedSignal.class)
    public class PlaceLabelHandler extends SignalListener<PlaceDataChangedSignal> {
        @Override
        public void handleSignal(PlaceDataChangedSignal signal) {
            if (surfaceView == null) return;
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Place place = signal.place;
                    // The label is updated when the place has a non-empty name or icon. Otherwise
                    // both name and icon are cleared, while the map module is there.
                    if (place.getName() != null && place.getName().length() != 0 ||
                            (place.getIcon() != null && place.getIcon().length() != 0)) {
                        updatePlaceLabel(place.getId(), place.getName(), place.getIcon());
                    } else if (mapModule != null) {
                        resetPlaceLabel(place.getId());
                    }
                }
            });
        }
    }

    // Handling map label update
    // * Reset the label name and icon
    private void resetPlaceLabel(String placeId) {
        // An empty name and a default icon descriptor clear the label.
        mapModule.setPlaceName(placeId, "");
        VgPlaceIconDescriptor iDesc = new VgPlaceIconDescriptor();
        mapModule.setPlaceIcon(placeId, iDesc);
    }

    // Handling map label update
    // * Set the label name, or else load and set the label icon
    private void updatePlaceLabel(String placeId, String name, String iconPath) {
        if (mapModule != null) {
            // A name wins over an icon. An icon is loaded only when there is no name and debug
            // mode is on.
            if (name != null && name.length() > 0) {
                mapModule.setPlaceName(placeId, name);
            } else if(DebugSettings.enabled && iconPath != null && iconPath.length() > 0) {
                // Loading is asynchronous. Only a valid texture is applied; otherwise the label
                // keeps whatever it had.
                resourceManager.loadTexture(iconPath, new TextureLoader.TextureCallback() {
                    @Override
                    public void onTextureReady(VgITextureRefPtr texture) {
                        if (texture != null && texture.isValid() && mapModule != null) {
                            VgPlaceIconDescriptor iDesc = new VgPlaceIconDescriptor();
                            iDesc.setMIcon(texture);
                            mapModule.setPlaceIcon(placeId, iDesc);
                        }
                    }
                });
            }
        }
    }
}
