// Stand-in for the native 3D map engine's Java API (not available here): the engine: database,
// camera, layers, factories and toolboxes, the scene's spatials (for queries) and the callbacks
// called after each frame.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class VgIEngine {
    static final int ERROR_NONE = 0;
    static final int ERROR_NO_CONFIGURATION = 1;
    static final int ERROR_CONFIGURATION_UNREADABLE = 2;
    static final int ERROR_NO_DATASET = 3;
    private static final String[] ERROR_NAMES = {
        "no error", "no configuration", "configuration unreadable", "no such dataset"
    };

    private final VgIDatabase database;
    private final VgICamera camera = new VgICamera(this);
    private final VgLayerManager layerManager = new VgLayerManager();
    private final VgInstanceFactory instanceFactory = new VgInstanceFactory(this);
    private final VgPositionToolbox positionToolbox = new VgPositionToolbox();
    private final VgITextureManager textureManager = new VgITextureManager();
    private final VgAnimationManager animationManager = new VgAnimationManager(this);
    final Set<VgIGeometry> scene = new LinkedHashSet<>();
    private final List<VgIEnginePostDrawCallback> postDrawCallbacks = new ArrayList<>();
    Runnable frameRequest;
    private int lastError = ERROR_NONE;
    private String lastErrorDetail;

    VgIEngine(VgIApplication application) {
        database = new VgIDatabase(this, application);
    }

    public VgIDatabase editDatabase() {
        return database;
    }

    public VgICamera editCamera() {
        return camera;
    }

    public VgLayerManager editLayerManager() {
        return layerManager;
    }

    public VgInstanceFactory editInstanceFactory() {
        return instanceFactory;
    }

    public VgPositionToolbox getPositionToolbox() {
        return positionToolbox;
    }

    public VgITextureManager editTextureManager() {
        return textureManager;
    }

    public VgAnimationManager editAnimationManager() {
        return animationManager;
    }

    /** The spatials of the scene that match the query, in the order they were put in the scene. */
    public VgSpatialList execute(VgQuery query) {
        VgSpatialList list = new VgSpatialList();
        for (VgIGeometry spatial : scene) {
            if (query.matches(spatial)) {
                list.add(new VgSpatialRefPtr(spatial));
            }
        }
        return list;
    }

    /** True once a dataset is selected; nothing is ever pending, so the counts are 0. */
    public boolean isLoaded(int[] pendingTextures, int[] pendingGeometries, int[] pendingQueries, int[] loadLevel) {
        pendingTextures[0] = 0;
        pendingGeometries[0] = 0;
        pendingQueries[0] = 0;
        loadLevel[0] = 0;
        return database.getCurrentDatasetDescriptor() != null;
    }

    public int getLastError() {
        return lastError;
    }

    public String getErrorString(int error) {
        String name = error >= 0 && error < ERROR_NAMES.length ? ERROR_NAMES[error] : "error " + error;
        return error == lastError && lastErrorDetail != null ? name + ": " + lastErrorDetail : name;
    }

    void setLastError(int error, String detail) {
        lastError = error;
        lastErrorDetail = detail;
    }

    public void addPostDrawCallback(VgIEnginePostDrawCallbackRefPtr callback) {
        if (callback.callback != null && !postDrawCallbacks.contains(callback.callback)) {
            postDrawCallbacks.add(callback.callback);
        }
    }

    public void removePostDrawCallback(VgIEnginePostDrawCallbackRefPtr callback) {
        postDrawCallbacks.remove(callback.callback);
    }

    /** Called after a frame is drawn; a callback may add or remove callbacks meanwhile. */
    void postDraw() {
        VgIEngineContext context = new VgIEngineContext();
        for (VgIEnginePostDrawCallback callback : new ArrayList<>(postDrawCallbacks)) {
            if (postDrawCallbacks.contains(callback)) {
                callback.postDraw(context);
            }
        }
    }

    /** The scene changed: ask the view for a frame. */
    void requestFrame() {
        if (frameRequest != null) {
            frameRequest.run();
        }
    }
}
