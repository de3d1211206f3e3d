/*
 * Answers place selection requests using state gathered from earlier signals: the places map from
 * PlacesChanged, the site from ParametersLoadedSignal, the map module and application from
 * MapLoadedSignal, and the listener and map view from MapListenerSignal. A request for a known
 * place uses the position it carries or, when it has none, one derived from the map module's POI
 * descriptor. That position is offered to the registered listener. If the listener returns true, a
 * MapRequestSignal follows; otherwise a PlaceSelected signal carries the place id and position on.
 */
package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgSRSConstRefPtr;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.interfaces.VMEMapListener;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.signals.MapListenerSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.MapRequestSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlaceSelectRequest;
import com.renlevex.visiomoveessential.signals.PlaceSelected;
import com.renlevex.visiomoveessential.signals.PlacesChanged;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PlaceSelector component handles place selection requests.
 * PlaceSelectRequest signals are processed and notify the VMEMapListener's mapDidSelectPlace, if any.
 * If the listener handled the selection a MapRequestSignal is sent, otherwise a PlaceSelected signal.
 */
@Component
public class PlaceSelector extends SignalComponent {
    private static final String TAG = "VisioMoveEssential";
    
    /**
     * Replaced as a whole by each PlacesChanged signal, keyed by place id, and read on every
     * selection request.
     */
    private HashMap<String, Place> places;
    /**
     * Set together with mapView by MapListenerSignal; while it is null no listener is asked and
     * every resolved selection becomes a PlaceSelected signal.
     */
    private VMEMapListener         mapListener;
    private VMEMapView             mapView;
    /**
     * Supplies the layer name that marks positions without building or level, plus the level and
     * building lookups for other layers.
     */
    private Site                   site;
    private VgIMapModule           mapModule;
    private VgIApplication         application;

    /**
     * Construct a PlaceSelector from an App runtime and a JSON configuration.
     *
     * @param runtime the application runtime
     * @param config a json configuration
     * @throws JSONException error while decoding JSON
     */
    public PlaceSelector(AppRuntime runtime, JSONObject config)
            throws JSONException {
        super(runtime, config);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Only the engine references are cleared; places, site and listener keep their last
        // values.
        mapModule = null;
        application = null;
    }

    /**
     * Listen to the end of a Map being loaded to get the map module and its application.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class MapModuleHandler extends SignalListener<MapLoadedSignal> {
        @Override
        public void handleSignal(MapLoadedSignal signal) {
            mapModule = signal.mapModule;
            application = signal.application;
        }
    }

    /**
     * Listen to the Parameters being loaded to get the levels info.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class LayerHandler extends SignalListener<ParametersLoadedSignal> {
        @Override
        public void handleSignal(ParametersLoadedSignal signal) {
            site = signal.site;
        }
    }

    /**
     * Listen to the Places's updated.
     */
    @SignalHandler(signal = PlacesChanged.class)
    public class PlacesUpdateHandler extends SignalListener<PlacesChanged> {
        @Override
        public void handleSignal(PlacesChanged signal) {
            places = signal.places;
        }
    }

    /**
     * Listen to the Map Listener being registered.
     */
    @SignalHandler(signal = MapListenerSignal.class)
    public class MapListenerHandler extends SignalListener<MapListenerSignal> {
        @Override
        public void handleSignal(MapListenerSignal signal) {
            mapListener = signal.listener;
            mapView = signal.mapView;
        }

    }

    /**
     * Receive Place's selection Request and notify the listener (and event dispatcher if any)
     * to let him know the place has been selected.
     */
    @SignalHandler(signal = PlaceSelectRequest.class)
    public class SelectPlaceHandler extends SignalListener<PlaceSelectRequest> {
        @Override
        public void handleSignal(PlaceSelectRequest signal) {
            // Ids absent from the places map end the request with no signal sent.
            Place place = places.get(signal.placeId);
            if (place != null) {
                VMEPosition position = null;
                // A position carried by the request is used as is and skips the engine lookup;
                // PlaceInfoView sends null here to force the lookup.
                if (signal.position != null) {
                    position = signal.position;
                } else {
                    final VgPOIDescriptor posDesc = new VgPOIDescriptor();
                    // Fills posDesc and returns false when the id has no POI, in which case
                    // position stays null and nothing is sent.
                    if (mapModule.queryPOIDescriptor(signal.placeId, posDesc)) {
                        VgPosition vgPosition = new VgPosition(posDesc.getMCenter());
                        // Converts vgPosition in place before its coordinates are read, with Y
                        // taken as latitude, X as longitude and Z as altitude.
                        application.editEngine().getPositionToolbox()
                                .geoConvert(vgPosition, VgSRSConstRefPtr.getNull());
                        // A POI on the site's own layer yields a position with null building and
                        // level ids, for example (lat, lon, alt, null, null).
                        if (posDesc.getMLayerName().equals(site.layer)) {
                            position = new VMEPosition(vgPosition.getMYOrLatitude(),
                                                         vgPosition.getMXOrLongitude(),
                                                         vgPosition.getMZOrAltitude(), null, null);
                        } else {
                            // For any other layer, both the level and its building must be found;
                            // if either lookup returns null the position stays null and the
                            // request ends silently.
                            LevelInfo levelInfo = site.findLevelByLayer(posDesc.getMLayerName());
                            if (levelInfo != null) {
                                BuildingModel bInfo = site.findBuildingByLevelId(levelInfo.id);
                                if (bInfo != null) {
                                    position = new VMEPosition(vgPosition.getMYOrLatitude(),
                                                                 vgPosition.getMXOrLongitude(),
                                                                 vgPosition.getMZOrAltitude(),
                                                                 bInfo.id, levelInfo.id);
                                }
                            }
                        }
                    }
                }
                if (position != null) {
                    // Stays false when no listener is registered, so the PlaceSelected path is
                    // taken.
                    boolean handled = false;
                    if (mapListener != null) {
                        handled = mapListener.mapDidSelectPlace(mapView, signal.placeId, position);
                    }
                    // A true result means the listener took over the selection, so the map screen
                    // is requested instead of the place info.
                    if (handled) {
                        if (dispatcher != null) {
                            dispatcher.sendSignal(new MapRequestSignal());
                        }
                    } else {
                        if (dispatcher != null) {
                            dispatcher.sendSignal(new PlaceSelected(signal.placeId, position));
                        }
                    }
                }
            }
        }
    }

}
