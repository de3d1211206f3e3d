package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.ThemeColors;

/** 
 * This class represents the ParametersLoadedSignal. It carries the loaded
 * view, camera and route parameters
 */
@Signal(name = "ParametersLoaded")
public class ParametersLoadedSignal  extends AbstractSignal{
    /**
     * The default constructor leaves all three fields null; the three-argument one stores each as
     * given.
     */
    public AppConfig viewParameters;
    public Site cameraParameters;
    public ThemeColors routeParameters;
    /** 
     * Default constructor
     */
    public ParametersLoadedSignal () {
    }
    /** 
     * Constructor
     * @param viewParameters the view parameters
     * @param cameraParameters the camera parameters
     * @param routeParameters the route parameters
     */
    public ParametersLoadedSignal (AppConfig viewParameters, Site cameraParameters, ThemeColors routeParameters) {
        // Arguments are kept by reference, so later changes to them show through this signal.
        this.viewParameters = viewParameters;
        this.cameraParameters = cameraParameters;
        this.routeParameters = routeParameters;
    }
}
