/*
 * Carries six settings under the name MapConfig: five String locations and the int datasetId. The
 * constructor copies each argument into the public field of the same name without checks, so nulls
 * pass through. Because five parameters are Strings, swapping two of them still compiles; keep the
 * order configName, datasetId, venuePath, baseUrl, paramsPath, themePath.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * This class represents the MapConfigSignal. It carries the paths of the stored map bundle's files.
 */
@Signal(name = "MapConfig")
public class MapConfigSignal extends AbstractSignal {
    /** Path of the engine configuration file. */
    public String configName;
    /** Secret code of the bundle, passed to the engine with the configuration. */
    public int datasetId;
    /** Path of the venue layout file. */
    public String venuePath;
    /** Folder holding the localized data and resources. */
    public String baseUrl;
    /** Path of the application parameters file. */
    public String paramsPath;
    /** Path of the application theme file. */
    public String themePath;

    public MapConfigSignal(String configName, int datasetId, String venuePath, String baseUrl,
                           String paramsPath, String themePath) {
        this.configName = configName;
        this.datasetId = datasetId;
        this.venuePath = venuePath;
        this.baseUrl = baseUrl;
        this.paramsPath = paramsPath;
        this.themePath = themePath;
    }
}
