package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.interfaces.VMEMapListener;

/** 
 * This class represents the MapListenerSignal. It notifies that a VMEMapListener has been attached onto
 * the map view
 */
@Signal(name = "MapListener")
public class MapListenerSignal  extends AbstractSignal{
    public VMEMapView mapView;
    public VMEMapListener listener;
    /**
     * Carries the view together with its listener, since every VMEMapListener callback takes that
     * view as its first argument.
     */
    public MapListenerSignal(VMEMapView mapView, VMEMapListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }
}
