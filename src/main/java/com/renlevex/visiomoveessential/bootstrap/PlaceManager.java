/*
 * Keeps a registry of map places, built from the map's own places merged with localized JSON
 * files, and of extra places added at runtime. For each added place it builds and drives a
 * VisioMove point: creating it, moving it, scaling it, recoloring it and detaching it. The three
 * inner signal handlers supply the site, texture loader, engine application, map module, view and
 * listener, so those fields stay null until their signals have arrived. loadLocalizedPlaces needs
 * the map module. addPlace needs the site, application and texture loader. Changes are announced
 * through dispatcher signals.
 */
package com.renlevex.visiomoveessential.bootstrap;

import android.graphics.Color;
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
import com.renlevex.libVisioMove.VgColor;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgOrientationType;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPlaceColorDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgQuery;
import com.renlevex.libVisioMove.VgSpatialRefPtr;
import com.renlevex.libVisioMove.VgStringVector;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptorRefPtr;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.interfaces.VMEMapListener;
import com.renlevex.visiomoveessential.interfaces.VMEPlaceInterface;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.PlaceDefinition;
import com.renlevex.visiomoveessential.model.PlaceSummary;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.signals.PlaceDataChangedSignal;
import com.renlevex.visiomoveessential.signals.ErrorSignal;
import com.renlevex.visiomoveessential.signals.MapListenerSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.PlaceDataAddedSignal;
import com.renlevex.visiomoveessential.signals.PlaceRemovedEvent;
import com.renlevex.visiomoveessential.signals.PlacesChanged;
import com.renlevex.visiomoveessential.utils.DebugSettings;
import com.renlevex.visiomoveessential.utils.JsonUtils;
import com.renlevex.visiomoveessential.utils.MapOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Component
public class PlaceManager extends SignalComponent implements VMEPlaceInterface {

    /**
     * Translates the public anchor enum into the engine's anchor enum for createPlaceMarker; a
     * mode not put here would make get return null, which is then passed to the descriptor.
     */
    private static final Map<VMEPlaceAnchorMode, VgAnchorMode> anchorModes;
    /**
     * Translates the public altitude enum into the engine's altitude enum; only ABSOLUTE and
     * RELATIVE are mapped.
     */
    private static final Map<VMEPlaceAltitudeMode, VgAltitudeMode> altitudeModes;

    static {
        Map<VMEPlaceAnchorMode, VgAnchorMode>
                anchorModesTemp = new HashMap<>();
        anchorModesTemp.put(VMEPlaceAnchorMode.TOP_LEFT, VgAnchorMode.eVgTopLeft);
        anchorModesTemp.put(VMEPlaceAnchorMode.TOP_CENTER,
                            VgAnchorMode.eVgTopCenter);
        anchorModesTemp.put(VMEPlaceAnchorMode.TOP_RIGHT, VgAnchorMode.eVgTopRight);
        anchorModesTemp.put(VMEPlaceAnchorMode.CENTER_LEFT,
                            VgAnchorMode.eVgCenterLeft);
        anchorModesTemp.put(VMEPlaceAnchorMode.CENTER, VgAnchorMode.eVgCenter);
        anchorModesTemp.put(VMEPlaceAnchorMode.CENTER_RIGHT,
                            VgAnchorMode.eVgCenterRight);
        anchorModesTemp.put(VMEPlaceAnchorMode.BOTTOM_LEFT,
                            VgAnchorMode.eVgBottomLeft);
        anchorModesTemp.put(VMEPlaceAnchorMode.BOTTOM_CENTER,
                            VgAnchorMode.eVgBottomCenter);
        anchorModesTemp.put(VMEPlaceAnchorMode.BOTTOM_RIGHT,
                            VgAnchorMode.eVgBottomRight);
        // Wrapped as unmodifiable so these shared static tables cannot change after class
        // initialization.
        anchorModes = Collections.unmodifiableMap(anchorModesTemp);

        Map<VMEPlaceAltitudeMode, VgAltitudeMode> altitudeModesTemp = new HashMap<>();
        altitudeModesTemp.put(VMEPlaceAltitudeMode.ABSOLUTE, VgAltitudeMode.eAbsolute);
        altitudeModesTemp.put(VMEPlaceAltitudeMode.RELATIVE, VgAltitudeMode.eRelative);
        altitudeModes = Collections.unmodifiableMap(altitudeModesTemp);
    }

    public PlaceManager(AppRuntime runtime, JSONObject config) throws JSONException {
        super(runtime, config);
    }

    /**
     * Places keyed by ID. Holds plain Place entries built from localized data and PlaceDefinition
     * entries from addPlace. Only PlaceDefinition entries get an engine point here and can be
     * found, moved, resized or removed.
     */
    HashMap<String, Place> places = new HashMap<>();
    /**
     * Category summaries keyed by category key, filled by loadLocalizedPlaces from the merged
     * "categories" object.
     */
    private HashMap<String, PlaceSummary> categories = new HashMap<>();
    /**
     * JSON layers merged in list order by loadLocalizedPlaces, which appends to the list, as does
     * updatePlaceData. The list is never cleared, so a second load merges every earlier entry
     * again together with the new ones.
     */
    private List<JSONObject> localizedData = new LinkedList<>();

    private Site site;
    private VMEMapListener mapListener;
    private VMEMapView mapView;
    private VgIApplication application;
    private TextureLoader resourceManager;
    private VgIMapModule mapModule;

    /**
     * Animation keys give the position and scale animations separate slots on a point, so a new
     * request can stop only the running animation of its own kind.
     */
    private static String positionAnimationKey = "animationPosition";
    private static String scaleAnimationKey = "animationScale";
    private static String orientationAnimationKey = "animationOrientation";
    /**
     * Used both as the functor end time and as the descriptor duration, so the interpolation spans
     * the whole animation.
     */
    private static float animationDuration = 0.5f;

    /**
     * Stores the site used to resolve building and floor into a layer name, and fetches the
     * texture loader by its component name; the cast throws if that component is of another type.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class SceneDataSignalHandler extends SignalListener<ParametersLoadedSignal> {

        @Override
        public void handleSignal(ParametersLoadedSignal signal) {
            site = signal.site;
            resourceManager = (TextureLoader) dispatcher.getComponent("resourceManager");
        }
    }

    /**
     * Stores the engine application and map module; every engine call in this class goes through
     * these two fields.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class ModuleReadySignalHandler extends SignalListener<MapLoadedSignal> {

        @Override
        public void handleSignal(MapLoadedSignal signal) {
            application = signal.application;
            mapModule = signal.mapModule;
        }
    }

    /**
     * Stores the view and listener that loadLocalizedPlaces notifies before it merges localized
     * data.
     */
    @SignalHandler(signal = MapListenerSignal.class)
    public class MapListenerSignalHandler extends SignalListener<MapListenerSignal> {

        @Override
        public void handleSignal(MapListenerSignal signal) {
            mapView = signal.mapView;
            mapListener = signal.listener;
        }
    }

    /**
     * Builds a point descriptor from the definition, instantiates it, puts it on the definition's
     * layer, and then loads the image asynchronously into the point's first marker. setMID stores
     * the place ID on the point; findPlacePoint looks points up by that same ID string.
     */
    private void createPlaceMarker(final PlaceDefinition definition) {
        final VgPointDescriptorRefPtr pDescriptor = VgPointDescriptor.create();
        pDescriptor.setMID(definition.getId());

        // VgPosition takes longitude first, then latitude, then altitude.
        final VgPosition pos = new VgPosition(definition.position.getLongitude(),
                                              definition.position.getLatitude(),
                                              definition.position.getAltitude());
        pDescriptor.setMPosition(pos);
        pDescriptor.setMAnchorPosition(anchorModes.get(definition.anchorMode));
        pDescriptor.setMAltitudeMode(altitudeModes.get(definition.altitudeMode));

        // Both branches draw on top; only OVERLAY also sets the z-index of the dynamic place
        // overlay.
        if (definition.displayMode
            == VMEPlaceDisplayMode.OVERLAY) {
            pDescriptor.setMDrawOnTop(true);
            pDescriptor.setMZIndex(MapOverlay.OverlayType.DYNAMIC_PLACE_OVERLAY.getValue());
        } else {
            pDescriptor.setMDrawOnTop(true);
        }

        pDescriptor.setMGeometryConstantSizeDistance(
                definition.size.mConstantSizeDistance);
        pDescriptor.setMScale(definition.size.mScale);

        pDescriptor.setMVisibilityRampStartVisible(
                definition.visibilityRamp.getStartVisible());
        pDescriptor.setMVisibilityRampFullyVisible(
                definition.visibilityRamp.getFullyVisible());
        pDescriptor.setMVisibilityRampStartInvisible(
                definition.visibilityRamp.getStartInvisible());
        pDescriptor.setMVisibilityRampFullyInvisible(
                definition.visibilityRamp.getFullyInvisible());

        // The icon starts with the loader's empty texture. The real image later replaces it
        // through editMarker(0L), which relies on this being the first marker descriptor added.
        final VgIconMarkerDescriptorRefPtr iDescriptor =
                VgIconMarkerDescriptor.create();
        iDescriptor.setMIcon(resourceManager.getEmptyTexture());

        final VgMarkerDescriptorRefPtr markerDescriptorPtr =
                new VgMarkerDescriptorRefPtr(iDescriptor);

        pDescriptor.getMMarkerDescriptors().add(markerDescriptorPtr);

        // Facing: heading and pitch follow the camera, and roll is fixed modulo 180 degrees. Flat:
        // only heading follows the camera. Fixed: all three axes are fixed. Any other orientation
        // subtype keeps the descriptor's defaults.
        if (definition.orientation instanceof VMEPlaceOrientation.VMEPlaceOrientationFacing) {
            pDescriptor.setMHeadingOrientationType(
                    VgOrientationType.eVgOrientationCameraFacing);
            pDescriptor.setMPitchOrientationType(
                    VgOrientationType.eVgOrientationCameraFacing);
            pDescriptor.setMRollOrientationType(
                    VgOrientationType.eVgOrientationFixedModulo180degrees);
        } else if (definition.orientation instanceof VMEPlaceOrientation.VMEPlaceOrientationFlat) {
            pDescriptor.setMHeadingOrientationType(
                    VgOrientationType.eVgOrientationCameraFacing);
            pDescriptor.setMPitchOrientationType(
                    VgOrientationType.eVgOrientationFixed);
            pDescriptor.setMRollOrientationType(
                    VgOrientationType.eVgOrientationFixed);
        } else if (definition.orientation instanceof VMEPlaceOrientation.VMEPlaceOrientationFixed) {
            pDescriptor.setMHeadingOrientationType(
                    VgOrientationType.eVgOrientationFixed);
            pDescriptor.setMPitchOrientationType(
                    VgOrientationType.eVgOrientationFixed);
            pDescriptor.setMRollOrientationType(
                    VgOrientationType.eVgOrientationFixed);
        }

        // If instantiation yields no valid point, nothing more happens, not even the texture load,
        // yet addPlace still stores the definition and returns true.
        final VgPointRefPtr point = application.editEngine().editInstanceFactory()
                                               .instantiate(pDescriptor);
        if (point != null && point.isValid()) {
            final VgLayerRefPtr layer =
                    application.editEngine().editLayerManager()
                               .editLayer(definition.getLayer());
            // An unresolved or invalid layer leaves the point without a layer.
            if (layer != null && layer.isValid()) {
                point.setLayer(layer);
            }
            // The callback may run after this method returns; it captures the final point. A null
            // or invalid texture is ignored, so the icon keeps the empty texture.
            resourceManager.loadTexture(definition.imageUri.toString(),
                                        new TextureLoader.TextureCallback() {
                                            @Override
                                            public void onTextureReady(
                                                    VgITextureRefPtr texture) {
                                                if (texture != null && texture.isValid()) {
                                                    point.editMarker(0L).asIconMarker()
                                                         .setIcon(texture);
                                                }
                                            }
                                        });
        }
    }

    /**
     * Returns a point only for PlaceDefinition entries; plain places, and IDs not in the registry,
     * give null even when the engine holds a spatial with that ID. The engine is queried for "ID"
     * equal to placeID, and the first result is used.
     */
    private VgPointRefPtr findPlacePoint(String placeID) {
        Place place = places.get(placeID);
        if (place instanceof PlaceDefinition) {
            VgQuery query = new VgQuery();
            query.where("ID", VgQuery.Operator.eEquals, placeID);
            VgSpatialRefPtr spatial = application.editEngine().execute(query).get(0);
            if (spatial != null && spatial.isValid()) {
                return new VgPointRefPtr(spatial.asPoint());
            }
        }
        return null;
    }

    /**
     * The point is not deleted but moved to the null layer; removePlace then drops the registry
     * entry.
     */
    private void detachPlacePoint(PlaceDefinition place) {
        VgPointRefPtr point = findPlacePoint(place.getId());
        if (point != null && point.isValid()) {
            point.setLayer(VgLayerRefPtr.getNull());
        }
    }

    /**
     * Builds the place and category registry by merging several JSON layers. The layers are the
     * map's own place IDs with their layers, the default-locale file, and the current-language
     * file, after any data queued by updatePlaceData. The result is announced with PlacesChanged.
     * Requires mapModule and the dispatcher's context.
     */
    public void loadLocalizedPlaces(final String path) {
        try {
            VgStringVector strVector = new VgStringVector();
            // Seeds a base object so every map place has a "layer" even when the files omit it,
            // e.g. {"places":{"shop1":{"layer":"L0"}}}, where the layer comes from the place's POI
            // descriptor.
            mapModule.queryAllPlaceIDs(strVector);
            final JSONObject jplaces = new JSONObject();
            for (int i = 0; i < strVector.size(); i++) {
                String pid = strVector.get(i);
                final VgPOIDescriptor poi = new VgPOIDescriptor();
                mapModule.queryPOIDescriptor(pid, poi);
                jplaces.put(pid, new JSONObject() {{
                    put("layer", poi.getMLayerName());
                }});
            }
            // Appended after any entries that updatePlaceData queued earlier, so merge order is:
            // queued data, map layers, default locale, current language.
            localizedData.add(new JSONObject() {{put("places", jplaces);}});

            // Reads path/default/vg_localized.json and takes its "locale"."default" object. A
            // missing file is skipped here; a missing key adds null, which the merge loop skips.
            JSONObject loadedDefaultLocale = JsonUtils.readJsonFile(
                    path + "/default/vg_localized.json");
            if (loadedDefaultLocale != null) {
                JSONObject localeDefaultPlaces =
                        loadedDefaultLocale.optJSONObject("locale");
                if (localeDefaultPlaces != null) {
                    localizedData.add(localeDefaultPlaces.optJSONObject("default"));
                }
            }

            // For a device language of "fr" this reads path/fr/vg_localized.json and takes its
            // "locale"."fr" object.
            Locale currentLocale = dispatcher.getContext().getResources()
                                             .getConfiguration().locale;
            JSONObject loadedLocale = JsonUtils.readJsonFile(
                    path + "/" + currentLocale.getLanguage() + "/vg_localized.json");
            if (loadedLocale != null) {
                JSONObject localePlaces = loadedLocale.optJSONObject("locale");
                if (localePlaces != null) {
                    localizedData.add(localePlaces.optJSONObject(currentLocale.getLanguage()));
                }
            }

            // Called before the merge, so data the listener queues synchronously through
            // updatePlaceData is already in localizedData when the loop below runs.
            if (mapListener != null) {
                mapListener.mapReadyForPlaceUpdate(mapView);
            }

            JSONObject mergedData = new JSONObject();
            // Layers are folded left to right into one object; null entries from missing locale
            // keys are skipped.
            for (JSONObject data : localizedData) {
                if (data != null) {
                    mergedData = JsonUtils.mergeObjects(mergedData, data);
                }
            }

            JSONObject localizedPlaces = mergedData.optJSONObject("places");
            JSONObject placeCategories = mergedData.optJSONObject("categories");

            Iterator<String> iter = localizedPlaces.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                JSONObject placeJson = localizedPlaces.getJSONObject(key);
                // Check for mandatory data and disabled debugging
                if (!DebugSettings.enabled && placeJson.optString("name", null) != null
                    && placeJson.optString("layer", null) != null) {
                    // put replaces any entry with the same key, including one from addPlace, which
                    // then becomes a plain Place that removePlace and findPlacePoint ignore.
                    Place place = new Place(key, placeJson);
                    places.put(key, place);
                }
            }
            if (placeCategories != null) {
                Iterator<String> catIterator = placeCategories.keys();
                while (catIterator.hasNext()) {
                    String key = catIterator.next();
                    JSONObject categoryJson = placeCategories.getJSONObject(key);
                    PlaceSummary category = new PlaceSummary(key, categoryJson);
                    categories.put(key, category);
                }
            }
            dispatcher.sendSignal(new PlacesChanged(places, categories));
        } catch (JSONException e) {
            dispatcher.sendSignal(new ErrorSignal("Error in localized data file !"));
        }
    }

    /**
     * Defaults: scale 20, bottom-center anchor, absolute altitude, overlay display, camera-facing
     * orientation and a default visibility ramp.
     */
    @Override
    public boolean addPlace(String id, Uri image, JSONObject localizedData, VMEPosition position) {
        return addPlace(id,
                        image,
                        localizedData,
                        position,
                        new VMEPlaceSize(20.0f),
                        VMEPlaceAnchorMode.BOTTOM_CENTER,
                        VMEPlaceAltitudeMode.ABSOLUTE,
                        VMEPlaceDisplayMode.OVERLAY,
                        VMEPlaceOrientation.newPlaceOrientationFacing(),
                        new VMEPlaceVisibilityRamp()
        );
    }

    @Override
    public boolean addPlace(String id,
                            Uri image,
                            JSONObject localizedData,
                            VMEPosition position,
                            VMEPlaceSize size,
                            VMEPlaceAnchorMode anchorMode,
                            VMEPlaceAltitudeMode altitudeMode,
                            VMEPlaceDisplayMode displayMode,
                            VMEPlaceOrientation orientation,
                            VMEPlaceVisibilityRamp visibilityRamp
    ) {
        // An existing PlaceDefinition with this ID is removed first. A plain localized place with
        // this ID is never replaced and makes the call return false. The removal happens before
        // the layer check, so a later failure still leaves the old place removed.
        if (places.get(id) != null) {
            Place placePresent = places.get(id);
            if (placePresent instanceof PlaceDefinition) {
                // removePlace sends the PlaceRemovedEvent.
                removePlace(id);
            } else {
                return false;
            }
        }
        String layerName = null;
        if (site != null) {
            // site arrives with ParametersLoadedSignal, so before that every addPlace
            // returns false.
            layerName = site.resolveLayer(position.getBuildingID(),
                                                  position.getFloorID());
        }
        // A null or empty layer name, including one from a missing site, returns false.
        if (layerName == null || layerName.length() <= 0) {
            return false; // Can't add a place without layer
        }
        JSONObject placeData = null;
        try {
            // Copies the caller's JSON via its string form, so adding "layer" does not modify the
            // caller's object. If the copy fails, placeData stays null and PlaceDefinition decides
            // the outcome.
            placeData = new JSONObject(localizedData.toString());
            placeData.put("layer", layerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlaceDefinition pd = null;
        try {
            pd = new PlaceDefinition(id,
                                     image,
                                     placeData,
                                     position,
                                     size,
                                     anchorMode,
                                     altitudeMode,
                                     displayMode,
                                     orientation,
                                     visibilityRamp);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Stored before the marker exists; createPlaceMarker dereferences application and
        // resourceManager, so MapLoadedSignal and ParametersLoadedSignal must have arrived.
        places.put(id, pd);
        createPlaceMarker(pd);
        dispatcher.sendSignal(new PlaceDataAddedSignal(pd));
        return true;
    }

    /**
     * Only delegates to the superclass; the registry and engine points are left as they are.
     */
    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Lists map place IDs first, then the IDs of added places. Plain Place entries are not added
     * from the registry, and no deduplication is done. With no map module and no added places the
     * list is empty; it is returned unmodifiable.
     */
    @Override
    public List<String> queryAllPlaceIDs() {
        List<String> strings = new ArrayList<>();
        if (mapModule != null) {
            VgStringVector vgIDs = new VgStringVector();
            mapModule.queryAllPlaceIDs(vgIDs);
            for (int i = 0; i < vgIDs.size(); i++) {
                strings.add(vgIDs.get(i));
            }
        }
        for (Place place : places.values()) {
            if (place instanceof PlaceDefinition) {
                strings.add(place.getId());
            }
        }
        return Collections.unmodifiableList(strings);
    }

    /**
     * Only PlaceDefinition entries can be removed; map places and unknown IDs return false without
     * a signal.
     */
    @Override
    public boolean removePlace(String id) {
        Place place = places.get(id);
        if (place != null && place instanceof PlaceDefinition) {
            detachPlacePoint((PlaceDefinition) place);
            places.remove(id);
            dispatcher.sendSignal(new PlaceRemovedEvent(place));
            return true;
        }
        return false;
    }

    /**
     * Returns the place to the map's own color through the map module.
     */
    @Override
    public boolean resetPlaceColor(String ID) {
        // False when the map has no place with this ID.
        return mapModule.resetPlaceColor(ID);
    }

    /**
     * Builds a two-tone place color from an ARGB int. The top color is its RGB scaled to 0..1,
     * with alpha ignored; the bottom color is the same hue and saturation with HSV value scaled by
     * 0.6. Example: 0xFF3366CC gives a top color of (0.2, 0.4, 0.8); its value 0.8 becomes 0.48,
     * so the bottom is about (0.12, 0.24, 0.48).
     */
    @Override
    public boolean setPlaceColor(String ID, int iColor) {
        VgPlaceColorDescriptor descriptor = new VgPlaceColorDescriptor();

        VgColor topColor = new VgColor(Color.red(iColor) / 255.0f,
                                       Color.green(iColor) / 255.0f,
                                       Color.blue(iColor) / 255.0f);
        descriptor.setMTopColor(topColor);

        float[] hsv = new float[3];

        // colorToHSV fills hue in degrees, then saturation and value in 0..1, so hsv[2] is the
        // brightness scaled below.
        Color.colorToHSV(iColor, hsv);

        hsv[2] *= 0.6f; // value component
        int newColor = Color.HSVToColor(hsv);
        VgColor bottomColor = new VgColor(Color.red(newColor) / 255.0f,
                                          Color.green(newColor) / 255.0f,
                                          Color.blue(newColor) / 255.0f);
        descriptor.setMBottomColor(bottomColor);

        // False when the map has no place with this ID.
        return mapModule.setPlaceColor(ID, descriptor);
    }

    /**
     * Updates the text fields of any registered place, plain or added, and returns whether the ID
     * was found. Only keys present in the JSON are applied; a JSONException midway keeps the
     * earlier setters and still sends PlaceDataChangedSignal. The engine point is not touched, so
     * a new "layer" does not move a marker.
     */
    @Override
    public boolean setPlaceData(String ID, JSONObject localizedData) {
        boolean found = false;
        Place place = places.get(ID);
        if (place != null) {
            found = true;
            // Null data becomes empty name, icon, description and categories, which clears those
            // fields while the layer is kept.
            if (localizedData == null) {
                try {
                    localizedData = new JSONObject();
                    localizedData.put("name", "");
                    localizedData.put("icon", "");
                    localizedData.put("description", "");
                    localizedData.put("categories", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                if(localizedData.has("name")) {
                    place.setName(localizedData.getString("name"));
                }
                if(localizedData.has("icon")) {
                    place.setIcon(localizedData.getString("icon"));
                }
                if(localizedData.has("description")) {
                    place.setDescription(localizedData.getString("description"));
                }
                if(localizedData.has("categories")) {
                    place.setCategories(localizedData.getJSONArray("categories"));
                }
                if(localizedData.has("layer")) {
                    place.setLayer(localizedData.getString("layer"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dispatcher.sendSignal(new PlaceDataChangedSignal(place));
        }
        return found;
    }

    /**
     * Moves an added place's point to a new position and layer; map places and unknown IDs return
     * false. site must already be set. The stored PlaceDefinition keeps its original position;
     * only the engine point moves.
     */
    @Override
    public boolean setPlacePosition(String id, VMEPosition position, boolean animated) {
        boolean success = false;
        VgPointRefPtr pointRef = findPlacePoint(id);
        if (pointRef != null && pointRef.isValid()) {
            String layerName = site.resolveLayer(position.getBuildingID(),
                                                         position.getFloorID());
            VgPosition oldPositionVg = new VgPosition(pointRef.getPosition());
            VgPosition destPositionVg = new VgPosition(position.getLongitude(),
                                                        position.getLatitude(),
                                                        position.getAltitude());
            // Moves shorter than 0.1, as measured by the engine's position toolbox, are applied
            // directly instead of animated.
            if (application.editEngine().getPositionToolbox().computeDistance(oldPositionVg,
                                                                              destPositionVg) < 0.1) {
                // No animation if destination position is too close to the current one,
                // the position is set directly instead
                animated = false;
            }
            // If current animation is running, then stop it.
            final VgAnimationRefPtr currentAnimation =
                    pointRef.editAnimation(positionAnimationKey);
            if (currentAnimation.isValid() && currentAnimation.isPlaying()) {
                currentAnimation.stop();
            }
            // The layer switches immediately, before any animation starts, so an animated point
            // travels on the destination layer.
            pointRef.setLayer(application.editEngine().editLayerManager()
                                   .editLayer(layerName));
            if (animated) {
                // A linear interpolation from the old to the new position on the position channel,
                // stored under positionAnimationKey so the next call can stop it.
                VgAnimationDescriptorRefPtr descriptor = VgAnimationDescriptor.create();
                VgVectorInterpolationFunctorDescriptorRefPtr ivfd =
                        VgVectorInterpolationFunctorDescriptor.create();
                ivfd.setMStartTime(0);
                ivfd.setMStartPosition(oldPositionVg);
                ivfd.setMEndPosition(destPositionVg);
                ivfd.setMEndTime(animationDuration);
                descriptor.setMDuration(animationDuration);
                ivfd.setMCubic(false);
                descriptor.getMFunctorDescriptors().set(
                        VgAnimationChannels.getMscPositionChannel(),
                        new VgFunctorDescriptorRefPtr(ivfd));
                VgAnimationRefPtr anim = application.editEngine().editInstanceFactory()
                                                    .instantiate(descriptor);
                pointRef.setAnimation(positionAnimationKey, anim);
                anim.start();
            } else {
                pointRef.setPosition(destPositionVg);
            }
            success = true;
        }
        return success;
    }

    /**
     * Changes an added place's scale and constant-size distance; map places and unknown IDs return
     * false. The animated branch plays a local-scale animation and does not call setScale, so
     * getScale still returns the previous scale afterwards.
     */
    @Override
    public boolean setPlaceSize(String id, VMEPlaceSize size, final boolean animated) {
        boolean success = false;
        VgPointRefPtr pointRef = findPlacePoint(id);
        if (pointRef != null && pointRef.isValid()) {
            VgAnimationRefPtr currentAnimation =
                    pointRef
                            .editAnimation(scaleAnimationKey);
            if (currentAnimation.isValid() && currentAnimation.isPlaying()) {
                currentAnimation.stop();
            }
            if (animated) {
                VgAnimationDescriptorRefPtr descriptor =
                        VgAnimationDescriptor.create();

                VgVectorInterpolationFunctorDescriptorRefPtr ivfd =
                        VgVectorInterpolationFunctorDescriptor.create();
                ivfd.setMStartTime(0);
                ivfd.setMStartPosition(new VgPosition(1.0, 1.0, 1.0,
                                                      application.editEngine()
                                                                 .getPositionToolbox()
                                                                 .getSceneSRS()));
                // The animation runs on the local-scale channel from 1 to the ratio of new to
                // current scale, e.g. current scale 20 and requested 30 give 1.0 to 1.5.
                float relativeScale = size.mScale / pointRef.getScale();
                ivfd.setMEndPosition(new VgPosition(relativeScale, relativeScale, relativeScale,
                                                    application.editEngine()
                                                               .getPositionToolbox()
                                                               .getSceneSRS()));
                ivfd.setMEndTime(animationDuration);
                ivfd.setMCubic(false);

                descriptor.setMDuration(animationDuration);

                descriptor.getMFunctorDescriptors().set(
                        VgAnimationChannels.getMscLocalScaleChannel(),
                        new VgFunctorDescriptorRefPtr(ivfd));

                VgAnimationRefPtr anim =
                        application.editEngine().editInstanceFactory()
                                   .instantiate(descriptor);
                pointRef.setAnimation(scaleAnimationKey, anim);

                anim.start();
            } else {
                pointRef.setScale(size.mScale);
            }

            // The constant-size distance is applied at once in both branches; it is not animated.
            pointRef.setGeometryConstantSizeDistance(size.mConstantSizeDistance);

            success = true;
        }
        return success;
    }

    /**
     * Data queued after loadLocalizedPlaces has merged takes effect only on a later load; no
     * signal is sent here.
     */
    @Override
    public void updatePlaceData(JSONObject localizedData) {
        // Cache localized data; it is merged when the places are loaded.
        this.localizedData.add(localizedData);
    }
}
