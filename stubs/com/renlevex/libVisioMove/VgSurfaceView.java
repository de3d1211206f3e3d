// Stand-in for the native 3D map engine's Java API (not available here): the map's view. It builds
// the application (engine and modules) and draws no pixels: a frame, when asked for (and once the
// view is in a window), runs on the main thread and calls the engine's post-draw callbacks. Engine
// work queued with queueEvent runs at once. A tap on the view is picked like the engine does: a
// point drawn under the finger tells its callbacks, otherwise the smallest visible place whose
// outline holds the tapped ground tells the place listeners.
package com.renlevex.libVisioMove;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VgSurfaceView extends View implements View.OnTouchListener {
    /** A tap moves the finger less than this, in pixels. */
    private static final float TAP_SLOP = 20f;
    /** A tap hits a point drawn less than this far away, in pixels. */
    private static final float POINT_HIT_RADIUS = 40f;

    protected boolean mDoRender;
    private final VgIApplication application = new VgIApplication();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean surfaceCreated;
    private boolean framePending;
    private boolean paused;
    private boolean renderOnDemand;
    private int renderMode;
    private float downX;
    private float downY;

    private final Runnable drawFrame = new Runnable() {
        @Override
        public void run() {
            if (paused || !isAttachedToWindow()) {
                return;
            }
            framePending = false;
            if (!surfaceCreated) {
                surfaceCreated = true;
                onSurfaceCreated(null, null);
                onSurfaceChanged(null, getWidth(), getHeight());
            }
            onDrawFrame(null);
        }
    };

    public VgSurfaceView(Context context, AttributeSet attrs, boolean translucent) {
        super(context, attrs);
        application.editEngine().frameRequest = new Runnable() {
            @Override
            public void run() {
                scheduleFrame();
            }
        };
        setOnTouchListener(this);
    }

    public VgIApplication getApplication() {
        return application;
    }

    public void queueEvent(Runnable event) {
        event.run();
    }

    public void setRenderOnDemand(boolean renderOnDemand) {
        this.renderOnDemand = renderOnDemand;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void requestRender() {
        scheduleFrame();
    }

    public void requestRedraw() {
        scheduleFrame();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        resumeRendering();
    }

    public void resumeRendering() {
        paused = false;
        if (framePending) {
            handler.post(drawFrame);
        }
    }

    /** Frames are drawn once the view is in a window, as a GL surface exists only then. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (framePending && !paused) {
            handler.post(drawFrame);
        }
    }

    private void scheduleFrame() {
        if (!framePending) {
            framePending = true;
            if (!paused && isAttachedToWindow()) {
                handler.post(drawFrame);
            }
        }
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        VgICamera camera = application.editEngine().editCamera();
        camera.viewWidth = width;
        camera.viewHeight = height;
    }

    public void onDrawFrame(GL10 gl) {
        if (mDoRender) {
            application.editEngine().postDraw();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (surfaceCreated) {
            onSurfaceChanged(null, width, height);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            if (Math.hypot(event.getX() - downX, event.getY() - downY) < TAP_SLOP) {
                tap(event.getX(), event.getY());
            }
            break;
        default:
            break;
        }
        return true;
    }

    private void tap(float x, float y) {
        VgIEngine engine = application.editEngine();
        VgICamera camera = engine.editCamera();
        double[] screenX = new double[1];
        double[] screenY = new double[1];
        double[] screenZ = new double[1];
        VgPoint hitPoint = null;
        double hitDistance = POINT_HIT_RADIUS;
        for (VgIGeometry spatial : engine.scene) {
            if (spatial instanceof VgPoint && shown(spatial)
                    && camera.projectOnScreen(spatial.position, screenX, screenY, screenZ)) {
                double distance = Math.hypot(screenX[0] * getWidth() - x, (1 - screenY[0]) * getHeight() - y);
                if (distance < hitDistance) {
                    hitDistance = distance;
                    hitPoint = (VgPoint) spatial;
                }
            }
        }
        if (hitPoint != null && (!hitPoint.listeners.isEmpty() || hitPoint.notifyPOISelectedOnClick)) {
            for (VgIGeometryCallback callback : new ArrayList<>(hitPoint.listeners)) {
                callback.handleGeometryEvent(new VgIGeometryEvent());
            }
            if (hitPoint.notifyPOISelectedOnClick) {
                application.editMapModule().notifyPlaceSelected(hitPoint.id, hitPoint.position);
            }
            return;
        }
        VgPosition ground = camera.positionAtPixel(x, y);
        String picked = null;
        double pickedArea = Double.MAX_VALUE;
        for (VgIGeometry spatial : engine.scene) {
            VgPOIDescriptor place = application.editMapModule().places.get(spatial.id);
            if (!(spatial instanceof VgPoint) && place != null && shown(spatial)
                    && VgPositionToolbox.isInside(ground, place.boundingPositions)) {
                double area = area(place.boundingPositions);
                if (area < pickedArea) {
                    pickedArea = area;
                    picked = spatial.id;
                }
            }
        }
        if (picked != null) {
            application.editMapModule().notifyPlaceSelected(picked, ground);
        }
    }

    private static boolean shown(VgIGeometry spatial) {
        return spatial.visible && spatial.layer != null && spatial.layer.visible && spatial.layer.hostedVisible;
    }

    /** The area of an outline, in square degrees (enough to compare outlines of one map). */
    private static double area(VgPositionVector outline) {
        double twice = 0;
        for (int i = 0, j = outline.items.size() - 1; i < outline.items.size(); j = i++) {
            VgPosition a = outline.items.get(j);
            VgPosition b = outline.items.get(i);
            twice += a.getMXOrLongitude() * b.getMYOrLatitude() - b.getMXOrLongitude() * a.getMYOrLatitude();
        }
        return Math.abs(twice) / 2;
    }
}
