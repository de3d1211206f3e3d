package com.renlevex.visiomoveessential.bootstrap;

import android.location.Location;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.libVisioMove.VgIDatabase;
import com.renlevex.libVisioMove.VgIDatabaseDatasetDescriptor;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgLayerManager;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgLayerVector;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgStringVector;
import com.renlevex.visiomoveessential.interfaces.VMELocationInterface;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.VMELocation;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.signals.LocationDataSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This LocationResolver class is the implementation of the {@link VMELocationInterface} interface that stores internally
 * the different objects required to resolve a GPS location using the VisioMove API.
 */
@Component public class LocationResolver extends com.renlevex.abaf.runtime.SignalComponent implements VMELocationInterface {

    private static final String TAG = "VisioMoveEssential";

    /**
     * this boolean tells whether locations may be resolved; it is set once the
     * state machine reaches SELECT_DATASET.
     */
    private boolean active = false;

    /**
     * the VgLayerManager object is used to get informations about layers when resolving a gps coordinates
     */
    private VgLayerManager layerManager;

    /**
     * the site object is used to create the location object from a Location.
     */
    private Site site;
    /**
     * the MapModule object is the main object used in this class to resolve a gps coordinates
     */
    private VgIMapModule mapModule;

    //used only for outside of dataset verification
    private VgIDatabase database;

    /**
     * LocationResolver class constructor.
     *
     * @param dispatcher the runtime that dispatches the signals.
     * @param config the JSONObject containing the configuration of this component.
     * @throws JSONException if the configuration cannot be read
     */
    public LocationResolver(com.renlevex.abaf.runtime.AppRuntime dispatcher, JSONObject config) throws JSONException {
        super(dispatcher, config);
    }

    /**
     * Until this signal arrives, mapModule, layerManager and database are null, and every find
     * method except isOutsideDataset depends on them.
     */
    public @SignalHandler(signal = MapLoadedSignal.class) class EngineReadyHandler extends com.renlevex.abaf.runtime.SignalListener<MapLoadedSignal> {
        /**
         * handles the MapLoadedSignal
         * @param signal contains the objects required to initialize the parameters of the LocationResolver
         */
        @Override
        public void handleSignal(MapLoadedSignal signal) {
            LocationResolver.this.mapModule = signal.mapModule;
            LocationResolver.this.layerManager = signal.application.editEngine().editLayerManager();
            LocationResolver.this.database = signal.application.editEngine().editDatabase();
        }
    }

    /**
     * Return {@code true} if the position is outside of dataset coverage.
     * @param position the full position
     * @return true if outside dataset
     */
    private boolean isOutsideDataset (VgPosition position) {
        // With no database or no current dataset descriptor, every position counts as inside. The
        // bounds are inclusive, so a point exactly on the minimum or maximum is inside.
        boolean bIsOutside = false;

        if (null != database)
        {
            VgIDatabaseDatasetDescriptor datasetDescriptor = database.getCurrentDatasetDescriptor();
            if(null != datasetDescriptor) {
                if (position.getMYOrLatitude() > datasetDescriptor.getMMaximum().getMYOrLatitude() ||
                        position.getMYOrLatitude() < datasetDescriptor.getMMinimum().getMYOrLatitude() ||
                        position.getMXOrLongitude() > datasetDescriptor.getMMaximum().getMXOrLongitude() ||
                        position.getMXOrLongitude() < datasetDescriptor.getMMinimum().getMXOrLongitude())
                {
                    bIsOutside = true;
                }
            }
        }

        return bIsOutside;
    }

    /**
     * this method tries to find its location by finding geofences at the current location
     * @param position is the position to find in geofences
     */
    private VMEPosition findGeofencePosition(VgPosition position) {
        // Returns the first match. Geofences are checked in the order the map module lists them,
        // and the site-wide layer is skipped. A geofence id is matched against each level's layer
        // name. Altitude is ignored and output as 0.0.
        VMEPosition vmePosition = null;
        VgStringVector geofencesList = new VgStringVector();
        mapModule.getGeofences(position, geofencesList);
        int i;
        for (i = 0; i < geofencesList.size(); ++i)
        {
            String geofencesId = geofencesList.get(i);
            if (!geofencesId.equals(site.layer))
            {
                Iterator<Map.Entry<String, BuildingModel>> buildingIter = site.buildings.entrySet().iterator();
                // Loop over buildings
                boolean b_found = false;
                while (buildingIter.hasNext()) {
                    Map.Entry<String, BuildingModel> buildingEntry = buildingIter.next();
                    // Loop over levels
                    Iterator<Map.Entry<String, LevelInfo>> iter = buildingEntry.getValue().levels.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, LevelInfo> levelEntry = iter.next();
                        if (levelEntry.getValue().layer.equals(geofencesId)) {
                            vmePosition = new VMEPosition(position.getMYOrLatitude(), position.getMXOrLongitude(), 0.0, buildingEntry.getValue().id, levelEntry.getValue().id);
                            b_found = true;
                            break;
                        }
                    }
                    if (b_found)
                        break;
                }
                if (b_found)
                    break;
            }
        }
    return vmePosition;
    }

    /**
     * this method tries to find its location by finding buildings at the current location
     * @param position is the position to find in buildings
     */
    private VMEPosition findLayerPosition(VgPosition position) {
        // For each layer, geofence ids are compared with building ids. In the first matching
        // building, the level whose layer height range contains the altitude wins, and the search
        // then stops.
        VMEPosition vmePosition = null;
        float[] hMin = new float[1];
        float[] hMax = new float[1];
        VgLayerVector layers = layerManager.getLayers();
        for (int i = 0; i < layers.size(); ++i) {
            VgLayerRefPtr layer = layers.get(i);
            VgStringVector geofencesList = new VgStringVector();
            if (mapModule.getGeofences(position, layer.getName(), geofencesList)) {
                boolean b_found = false;
                for (int j = 0; j < geofencesList.size(); ++j) {
                    String geofenceId = geofencesList.get(j);
                    if (!geofenceId.equals(site.layer)) {
                        Iterator<Map.Entry<String, BuildingModel>> buildingIter = site.buildings.entrySet().iterator();
                        // Loop over buildings
                        while (buildingIter.hasNext()) {
                            Map.Entry<String, BuildingModel> buildingEntry = buildingIter.next();
                            if (geofenceId.equals(buildingEntry.getValue().id)) {
                                // Loop over levels
                                Iterator<Map.Entry<String, LevelInfo>> iter = buildingEntry.getValue().levels.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry<String, LevelInfo> levelEntry = iter.next();

                                    // Both bounds are inclusive. For example, with a range of 0 to
                                    // 4, altitudes 0 and 4 both select this level.
                                    if (mapModule.getHeightRangeForLayer(levelEntry.getValue().layer, hMin, hMax) &&
                                            position.getMZOrAltitude() <= hMax[0] && position.getMZOrAltitude() >= hMin[0]) {
                                        vmePosition = new VMEPosition(position.getMYOrLatitude(), position.getMXOrLongitude(), 0.0, buildingEntry.getValue().id, levelEntry.getValue().id);
                                        b_found = true;
                                        break;
                                    }
                                }
                                if (!b_found) {
                                    // No level matches the altitude: use the building's default (or first) level
                                    LevelInfo level = buildingEntry.getValue().defaultLevel != null && buildingEntry.getValue().defaultLevel.length() > 0 ? buildingEntry.getValue().findLevel(buildingEntry.getValue().defaultLevel) :
                                            buildingEntry.getValue().levels.entrySet().iterator().next().getValue();
                                    vmePosition = new VMEPosition(position.getMYOrLatitude(), position.getMXOrLongitude(), 0.0, buildingEntry.getValue().id, level.id);
                                    b_found = true;
                                }
                                break;
                            }
                        }
                        if (b_found)
                            break;
                    }
                }
                if (b_found)
                    break;
            }
        }

        return vmePosition;
    }

    /**
     * this method tries to find its location in a single dataset model
     * @param position is the position to find in single dataset model
     */
    private VMEPosition findSingleDatasetPosition(VgPosition position) {
        // Applies only when the site has exactly one building and no site-wide layer. It returns
        // null when no level's height range contains the altitude.
        VMEPosition vmePosition = null;
        float[] hMin = new float[1];
        float[] hMax = new float[1];
        if (site.buildings.size() == 1) {
            if (site.layer == null || site.layer.length() <= 0) {

                Map.Entry<String, BuildingModel> building = site.buildings.entrySet().iterator().next();

                // Loop over levels
                Iterator<Map.Entry<String, LevelInfo>> iter = building.getValue().levels.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, LevelInfo> levelEntry = iter.next();

                    if (mapModule.getHeightRangeForLayer(levelEntry.getValue().layer, hMin, hMax) &&
                            position.getMZOrAltitude() <= hMax[0] && position.getMZOrAltitude() >= hMin[0]) {
                        vmePosition = new VMEPosition(position.getMYOrLatitude(), position.getMXOrLongitude(), 0.0, building.getValue().id, levelEntry.getValue().id);
                        break;
                    }
                }
            }
        }
    return vmePosition;
    }

    /**
     * this method tries to find its location using the default building and level of the site
     * @param position is the position to resolve using the default building and level.
     */
    private VMEPosition findDefaultPosition(VgPosition position) {
        // Never returns null. Without a site-wide layer it uses defaultBuilding (or the first
        // building), then that building's default level (or its first level).
        VMEPosition vmePosition = null;
        //Default values (no altitude)
        if (site.layer == null || site.layer.length() <= 0) {
            BuildingModel building = site.defaultBuilding != null && site.defaultBuilding.length() > 0 ? site.buildings.get(site.defaultBuilding) :
                    site.buildings.entrySet().iterator().next().getValue();

            LevelInfo level = building.defaultLevel != null && building.defaultLevel.length() > 0 ? building.levels.get(building.defaultLevel) :
                    building.levels.entrySet().iterator().next().getValue();

            vmePosition = new VMEPosition(position.getMYOrLatitude(), position.getMXOrLongitude(), 0.0, building.id, level.id);

        } else {
        //If a default layer is defined (used when all levels in one layer for example)
            vmePosition = new VMEPosition(position.getMYOrLatitude(), position.getMXOrLongitude(), 0.0);
        }

        return vmePosition;
    }


    @Override public VMELocation createLocationFromLocation(Location location) {
        VMELocation vmeLocation = null;
        // Returns null until the state machine has reached SELECT_DATASET, or when no position
        // resolves.
        if (this.active == true) {
            VMEPosition vmePosition = createPositionFromLocation(location);
            if (vmePosition != null) {
                vmeLocation = new VMELocation(vmePosition, location.getBearing(), location.getAccuracy());
            }
        }
        return vmeLocation;
    }

    @Override public VMEPosition createPositionFromLocation(Location location) {
        VMEPosition position = null;
        if (this.active == true && location != null) {
            // VgPosition takes x as longitude, then y as latitude, then altitude.
            VgPosition vgPosition = new VgPosition(location.getLongitude(), location.getLatitude(), location.getAltitude());

            // Don't allow outside dataset locations.
            if(!isOutsideDataset(vgPosition)) {
                //--------- Priority 1 ----------
                if( !location.hasAltitude() ) {
                    VMEPosition tryThis = findDefaultPosition(vgPosition);
                    if(null != tryThis) {
                        return tryThis;
                    }
                }
                //--------- Priority 2 ----------
                // Retrieve geofence to get building id/level id
                VMEPosition pOut = findGeofencePosition(vgPosition);
                if(null != pOut) {
                    position = pOut;
                }
                else {
                    pOut = findLayerPosition(vgPosition);
                    if(null != pOut) {
                        position = pOut;
                    }
                    else {
                        pOut = findSingleDatasetPosition(vgPosition);
                        if(null != pOut) {
                            position = pOut;
                        }
                        else {
                            // This last step always yields a position, so every location inside
                            // the dataset resolves once the model is loaded.
                            pOut = findDefaultPosition(vgPosition);
                            if(null != pOut) {
                                position = pOut;
                            }
                        }
                    }
                }
            }
        }
        return position;
    }

    /**
     * Raw Android locations are ignored here. Only VMELocation updates are forwarded.
     */
    @Override public void updateLocation(Location location) {}

    @Override
    public void dispose() {
        layerManager = null;
        site = null;
        mapModule = null;
    }

    /**
     * Updates are dropped while inactive.
     */
    @Override public void updateLocation(VMELocation location) {
        if (this.active == true) {
            dispatcher.sendSignal(new LocationDataSignal(location));
        }
    }

    @SignalHandler(signal = com.renlevex.abaf.runtime.StateSignal.class) public class StateChangeHandler extends com.renlevex.abaf.runtime.SignalListener<com.renlevex.abaf.runtime.StateSignal> {
        /**
         * handles the state change signal
         * @param signal activates the LocationResolver when the new state is SELECT_DATASET
         */
        @Override public void handleSignal(com.renlevex.abaf.runtime.StateSignal signal) {
        // Only SELECT_DATASET turns resolving on. Nothing in this class turns it off again.
        if(signal.to == MapState.SELECT_DATASET) {
            LocationResolver.this.active = true;
            }
        }
    }

    @SignalHandler(signal = ParametersLoadedSignal.class) public class LocationModelHandler extends com.renlevex.abaf.runtime.SignalListener<ParametersLoadedSignal> {
        /**
         * handles the ParametersLoadedSignal
         * @param signal contains the site used by the LocationResolver
         */
        @Override public void handleSignal(ParametersLoadedSignal signal) {
            LocationResolver.this.site = signal.site;
        }
    }

}
