/*
 * Built once a surface view is ready, it reads the application from that view, pulls the map,
 * routing, 3D and navigation modules from it, and passes them with the host layout to signal
 * receivers.
 */
package com.renlevex.visiomoveessential.signals;

import android.widget.FrameLayout;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgI3DModule;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgINavigationModule;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.libVisioMove.VgSurfaceView;

/** 
 * This class represents the MapLoadedSignal. It notifies that the map has been loaded
 */
@Signal(name = "MapLoaded")
public class MapLoadedSignal  extends AbstractSignal{
    public VgIApplication application;
    public VgIMapModule mapModule;
    public VgIRoutingModule routingModule;
    public VgINavigationModule navigationModule;
    public VgSurfaceView surfaceView;
    public FrameLayout frameLayout;
    private VgI3DModule threeDModule;
    public MapLoadedSignal (VgSurfaceView surfaceView, FrameLayout frameLayout) {
        this.surfaceView = surfaceView;
        // The application must be read before the modules below, since each module is fetched from
        // it; a null surfaceView throws a NullPointerException here.
        this.application = surfaceView.getApplication();
        this.mapModule = application.editMapModule();
        this.routingModule = application.editRoutingModule();
        this.threeDModule = application.edit3dModule();
        this.navigationModule = application.editNavigationModule();
        this.frameLayout = frameLayout;
    }
}
