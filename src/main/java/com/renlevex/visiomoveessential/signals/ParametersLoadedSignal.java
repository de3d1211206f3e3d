package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.ThemeColors;

/** 
 * This class represents the ParametersLoadedSignal. It carries the loaded
 * app configuration, site and theme
 */
@Signal(name = "ParametersLoaded")
public class ParametersLoadedSignal  extends AbstractSignal{
    /**
     * The default constructor leaves all three fields null; the three-argument one stores each as
     * given.
     */
    public AppConfig appConfig;
    public Site site;
    public ThemeColors theme;
    /** 
     * Default constructor
     */
    public ParametersLoadedSignal () {
    }
    /** 
     * Constructor
     * @param appConfig the app configuration
     * @param site the site
     * @param theme the theme colors
     */
    public ParametersLoadedSignal (AppConfig appConfig, Site site, ThemeColors theme) {
        // Arguments are kept by reference, so later changes to them show through this signal.
        this.appConfig = appConfig;
        this.site = site;
        this.theme = theme;
    }
}
