package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;

/** 
 * This class represents the NavigationSignal. It carries a navigation together with its mode
 * and the route request it comes from.
 */
@Signal(name = "Navigation")
public class NavigationSignal extends AbstractSignal {
    public VgINavigationRefPtr navigation;
	/**
	 * mode is a plain int stored as given; nothing in this class limits its values.
	 */
	public int mode;
	public VMEComputeRouteInterface.RouteRequest routeRequest;
	public NavigationSignal (VgINavigationRefPtr navigation, int mode, VMEComputeRouteInterface.RouteRequest routeRequest) {
        // navigation and routeRequest are kept as references, not copies.
        this.navigation = navigation;
		this.mode = mode;
		this.routeRequest = routeRequest;
    }
}
