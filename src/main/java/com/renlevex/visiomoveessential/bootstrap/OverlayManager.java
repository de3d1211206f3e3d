package com.renlevex.visiomoveessential.bootstrap;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIEngineContext;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallback;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallbackRefPtr;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.interfaces.VMEOverlayViewInterface;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.model.VMEViewMode;
import com.renlevex.visiomoveessential.signals.ExploreSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller managing external overlays on the map. Overlays can be anchored on positions or POIs.
 */
@Component
public class OverlayManager extends SignalComponent implements VMEOverlayViewInterface {
    private static final String TAG = "VisioMoveEssential";
    /**
     * View changes worked out in postDraw are applied through this handler, so they run on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(dispatcher.getContext().getMainLooper());
    private com.renlevex.visiomoveessential.model.Site site;
    private VgIApplication application;
    private VgIMapModule mapModule;
    /** The overlay container. All overlay views are added to this, so ordering should match */
    private FrameLayout overlayContainer;
    private String currentLayerName;
    private boolean floorFilter;

    public OverlayManager(AppRuntime runtime, JSONObject config) throws JSONException {
        super(runtime, config);
    }

    /** Keeps track of the overlays currently added. Changed only while locked: postDraw reads it on the render thread */
    private HashMap<String, OverlayEntry> overlays = new HashMap<String, OverlayEntry>();
    private boolean postDrawRegistered = false;
    private VgSurfaceView surfaceView;

    /** Compute an anchor position given a VMEPosition. Returns null if invalid. */
    private AnchorPosition anchorFromPosition(VMEPosition position) {
        AnchorPosition positionAnchor = null;
        // Without building and floor, the overlay goes on the site-level layer if there is one.
        // With both, it goes on that floor's layer. With only one of them, the result is null.
        if (position.getBuildingID() == null && position.getFloorID() == null) {
            if (site.layer != null && !site.layer.isEmpty()) {
                positionAnchor = new AnchorPosition();
                positionAnchor.layerName = site.layer;
            }
        } else if (position.getBuildingID() != null && position.getFloorID() != null) {
            BuildingModel buildingModel = site.buildings.get(position.getBuildingID());
            if (buildingModel != null) {
                LevelInfo floor = buildingModel.findLevel(position.getFloorID());
                if (floor != null) {
                    positionAnchor = new AnchorPosition();
                    positionAnchor.layerName = floor.layer;
                }
            }
        }
        if (positionAnchor != null) {
            // VgPosition takes longitude first. The position is then converted in place into the
            // target layer's coordinate system.
            positionAnchor.position = new VgPosition(position.getLongitude(), position.getLatitude(), position.getAltitude());
            VgLayerRefPtr layer = application.editEngine().editLayerManager().editLayer(positionAnchor.layerName);
            application.editEngine().getPositionToolbox().geoConvert(positionAnchor.position, layer.getSRS());
        }
        return positionAnchor;
    }

    /** Compute an anchor position given a POI unique ID. Returns null if invalid. */
    private AnchorPosition anchorFromPoi(String poi) {
        VgPOIDescriptor descriptor = new VgPOIDescriptor();
        AnchorPosition poiAnchor = null;
        if (mapModule.queryPOIDescriptor(poi, descriptor)) {
            poiAnchor = new AnchorPosition();
            poiAnchor.position = new VgPosition(descriptor.getMCenter());
            // Altitude is forced to 0, so POI overlays sit at the POI's ground level.
            poiAnchor.position.setMZOrAltitude(0);
            poiAnchor.layerName = descriptor.getMLayerName();
            VgLayerRefPtr layer = application.editEngine().editLayerManager().editLayer(poiAnchor.layerName);
            application.editEngine().getPositionToolbox().geoConvert(poiAnchor.position, layer.getSRS());
        }
        return poiAnchor;
    }

    /** Creates a new entry in the overlay list with the given anchor. */
    private boolean addOverlay(String identifier, View view, AnchorPosition positionAnchor) {
        // Measuring with UNSPECIFIED gives the view's preferred size. postDraw uses it to centre
        // and size the view at its anchor.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        OverlayEntry entry = new OverlayEntry(view, positionAnchor);
        // An existing identifier is replaced. Its old view disappears on the next frame, because
        // the container is rebuilt each frame. This method always returns true.
        synchronized (overlays) {
            overlays.put(identifier, entry);
        }
        if (!postDrawRegistered) {
            application.editEngine().addPostDrawCallback(postDrawCallback);
            postDrawRegistered = true;
        }
        // Requests a frame so the new overlay is placed without waiting for another redraw.
        surfaceView.requestRedraw();
        return true;
    }

    /**
     * Adds a View overlay to the surface, anchored using a position. If the anchor position
     * floor has a separate layer, the overlay will be hidden appropriately.
     *
     * See {@link VMEOverlayViewInterface} for more details.
     * @return True if the overlay was successfully added, otherwise False.
     */
    @Override
    public boolean addOverlayView(String identifier, View view, com.renlevex.visiomoveessential.model.VMEPosition position) {
        if (position == null) return false;
        AnchorPosition positionAnchor = anchorFromPosition(position);
        return positionAnchor != null && addOverlay(identifier, view, positionAnchor);
    }

    /**
     * Adds a View overlay to the surface, anchored on a POI. The overlay uses the POI position
     * and floor to determine visibility.
     *
     * See {@link VMEOverlayViewInterface} for more details.
     * @return True if the overlay was successfully added, otherwise False.
     */
    @Override
    public boolean addOverlayView(String identifier, View view, String poi) {
        if (poi == null) return false;
        AnchorPosition poiAnchor = anchorFromPoi(poi);
        return poiAnchor != null && addOverlay(identifier, view, poiAnchor);
    }

    /**
     * Removes an existing overlay from the surface, given its identifier.
     * Removing a non mapped identifier has no effect and returns False.
     * @param identifier Unique identifier of the overlay
     * @return True if the overlay was successfully removed, otherwise False.
     */
    @Override
    public boolean removeOverlayView(String identifier) {
        OverlayEntry entry = overlays.get(identifier);
        if (entry != null) {
            // The view is removed right away because the post-draw callback may be unregistered
            // below. In that case no later frame would clear it from the container.
            overlayContainer.removeView(entry.view);
            synchronized (overlays) {
                overlays.remove(identifier);
            }
            if (postDrawRegistered && overlays.size() == 0) {
                application.editEngine().removePostDrawCallback(postDrawCallback);
                postDrawRegistered = false;
            }
            surfaceView.requestRedraw();
            return true;
        }
        return false;
    }

    /**
     * Changes an existing overlay anchoring position, keeps the floor visibility logic.
     * Changing the position of a non mapped identifier has no effect and returns False.
     * @param identifier Unique identifier of the overlay
     * @param position the new anchor position for the overlay.
     * @return True if the overlay was successfully moved, otherwise False.
     */
    @Override
    public boolean setOverlayAnchor(String identifier, VMEPosition position) {
        // The anchor is resolved before the lookup, so an unresolvable position returns false even
        // for a known identifier.
        AnchorPosition positionAnchor = anchorFromPosition(position);
        if (positionAnchor == null) return false;
        OverlayEntry entry = overlays.get(identifier);
        if (entry != null) {
            entry.anchor = positionAnchor;
            surfaceView.requestRedraw();
            return true;
        }
        return false;
    }

    /**
     * Changes an existing overlay anchor to a new position, respecting floor visibility.
     * @param identifier Unique identifier of the overlay
     * @param poi the new anchor poi for the overlay.
     * @return True if the overlay was successfully moved, otherwise False.
     */
    @Override
    public boolean setOverlayAnchor(String identifier, String poi) {
        AnchorPosition poiAnchor = anchorFromPoi(poi);
        if (poiAnchor == null) return false;
        OverlayEntry entry = overlays.get(identifier);
        if (entry != null) {
            entry.anchor = poiAnchor;
            surfaceView.requestRedraw();
            return true;
        }
        return false;
    }

    /** Anchor representation: a position and the name of its layer. */
    private static class AnchorPosition {
        public VgPosition position;
        public String layerName;
    }

    /** Representation of an overlay view and its anchor. */
    private static class OverlayEntry {
        public View view;
        public AnchorPosition anchor;
        // Allocate buffers once for the whole entry lifetime.
        public double[] screenX = new double[1];
        public double[] screenY = new double[1];
        public double[] screenZ = new double[1];

        public OverlayEntry(View view, AnchorPosition anchor) {
            this.view = view;
            this.anchor = anchor;
        }
    }

    /**
     * Listener for exploration changes.
     * Updates the current layer and floor filter used to decide which overlays are shown.
     */
    @SignalHandler(signal = ExploreSignal.class)
    public class FloorChangeHandler extends SignalListener<ExploreSignal> {

        @Override
        public void handleSignal(ExploreSignal exploreSignal) {
            // The global view shows site-level overlays with no floor filter. Other views switch
            // to the selected floor's layer.
            if (exploreSignal.viewMode == VMEViewMode.GLOBAL) {
                currentLayerName = site.layer;
                floorFilter = false;
            } else {
                BuildingModel buildingModel = site.buildings.get(exploreSignal.placeId);
                // An unknown building or floor leaves the previous layer and filter in place.
                if (buildingModel != null) {
                    LevelInfo floor = buildingModel.levels.get(exploreSignal.floorId);
                    if (floor != null) {
                        // On floors with a negative level index, overlays on the site-level layer
                        // are hidden.
                        floorFilter = floor.levelIndex < 0;
                        currentLayerName = floor.layer;
                    }
                }
            }
        }
    }

    /**
     * Listener for map loaded signals, stores the application, surface, map module and overlay container
     * and registers the post-draw callback.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class SurfaceReadyHandler extends SignalListener<MapLoadedSignal> {

        @Override
        public void handleSignal(MapLoadedSignal mapLoadedSignal) {
            application = mapLoadedSignal.application;
            surfaceView = mapLoadedSignal.surfaceView;
            application.editEngine().addPostDrawCallback(postDrawCallback);
            mapModule = mapLoadedSignal.mapModule;
            overlayContainer = mapLoadedSignal.frameLayout;

        }
    }

    private VgIEnginePostDrawCallbackRefPtr postDrawCallback = new VgIEnginePostDrawCallbackRefPtr(new VgIEnginePostDrawCallback() {
        @Override
        public void postDraw(VgIEngineContext vgIEngineContext) {
            // Collect the visible overlays, sorted by inverse screen depth. Equal depths never
            // compare as equal, so overlays at the same depth are all kept.
            final TreeMap<Double, OverlayEntry> sorted = new TreeMap<Double, OverlayEntry>(new Comparator<Double>() {
                @Override
                public int compare(Double a, Double b) {
                    return a < b ? -1 : 1;
                }
            }) {
                @Override
                protected void finalize() throws Throwable {
                    super.finalize();
                }
            };
            final Map<String, OverlayEntry> added;
            synchronized (overlays) {
                added = new HashMap<String, OverlayEntry>(overlays);
            }
            for (Map.Entry<String, OverlayEntry> entryPair : added.entrySet()) {
                OverlayEntry entry = entryPair.getValue();
                final VgLayerRefPtr layer = application.editEngine().editLayerManager().editLayer(entry.anchor.layerName);
                // An overlay shows only if its layer is valid and visible. Site-level overlays
                // show unless the floor filter is on. Others show only on the current floor's
                // layer.
                if (layer.isValid() && layer.isVisible() &&
                        (entry.anchor.layerName.equals(site.layer) ? !floorFilter : entry.anchor.layerName.equals(currentLayerName))) {
                    application.editEngine().editCamera().projectOnScreen(entry.anchor.position, entry.screenX, entry.screenY, entry.screenZ);
                    // Keys ascend, so entries with a larger screenZ are added first, and later
                    // FrameLayout children draw on top. For example, z 0.5 gives key 2 and is
                    // added before z 0.25, which gives key 4.
                    sorted.put(1d / entry.screenZ[0], entry);
                }
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The container is cleared and refilled each frame, so its child order always
                    // follows the current depth order.
                    overlayContainer.removeAllViews();
                    for (Iterator<Map.Entry<Double, OverlayEntry>> it = sorted.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<Double, OverlayEntry> sortedPair = it.next();
                        OverlayEntry entry = sortedPair.getValue();
                        overlayContainer.addView(entry.view);

                        // addView has given the view FrameLayout params, so the cast holds for
                        // views added here.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) entry.view.getLayoutParams();
                        // Flipped Y
                        double left = entry.screenX[0] * surfaceView.getWidth() - entry.view.getMeasuredWidth() * 0.5;
                        double right = left + entry.view.getMeasuredWidth();
                        // screenX and screenY are fractions of the surface, with Y measured from
                        // the bottom. Example: 1000x800 surface, anchor at (0.5, 0.25), view
                        // 100x40 gives left 450, bottom 600 and top 560. The view's bottom centre
                        // sits on the anchor.
                        double bottom = (1.0 - entry.screenY[0]) * surfaceView.getHeight();
                        double top = bottom - entry.view.getMeasuredHeight();
                        params.width = (int)(right - left);
                        params.height = (int)(bottom - top);
                        params.setMargins((int) left, (int)top, 0, 0);
                        entry.view.requestLayout();
                    }
                }
            });
        }
    });

    /** Listener for loaded parameters, stores the site model used for anchor positions. */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class ModelHandler extends SignalListener<ParametersLoadedSignal> {
        @Override
        public void handleSignal(ParametersLoadedSignal parametersLoadedSignal) {
            // Anchor computation and the per-frame visibility test read this site, so it must be
            // loaded before overlays are added or frames drawn.
            site = parametersLoadedSignal.site;
        }
    }
}
