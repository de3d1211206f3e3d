/*
 * Builds the app configuration from a JSON root by handing each named sub-object (exploreParams,
 * compassParams, locationParams, locatePlaceParams, routingParams, navigationParams, cmsParams) to
 * the matching params class. A null root resets every section to its defaults, and a missing
 * sub-object reaches its params constructor as null, which then applies that class's own defaults,
 * so all seven sections end up non-null on every path.
 */
package com.renlevex.visiomoveessential.model;

import org.json.JSONObject;

public class AppConfig {
    private int version;
    public ExploreParams exploreParams;
    public CompassParams compassParams;
    public LocationParams locationParams;
    public LocatePlaceParams locatePlaceParams;
    public RoutingParams routingParams;
    public NavigationParams navigationParams;
    private CmsParams cmsParams;

    public AppConfig() {
        resetDefaults();
    }

    public AppConfig(JSONObject pJSONObject) {
        if (pJSONObject == null) {
            resetDefaults();
        } else {
            // optInt yields 0 when "version" is absent or not a number; the no-argument and
            // null-root paths also leave version at its field default of 0.
            version = pJSONObject.optInt("version");
            exploreParams = new ExploreParams(pJSONObject.optJSONObject("exploreParams"));
            compassParams = new CompassParams(pJSONObject.optJSONObject("compassParams"));
            locationParams = new LocationParams(pJSONObject.optJSONObject("locationParams"));
            locatePlaceParams = new LocatePlaceParams(pJSONObject.optJSONObject("locatePlaceParams"));
            routingParams = new RoutingParams(pJSONObject.optJSONObject("routingParams"));
            navigationParams = new NavigationParams(pJSONObject.optJSONObject("navigationParams"));
            cmsParams = new CmsParams(pJSONObject.optJSONObject("cmsParams"));
        }
    }

    private void resetDefaults() {
        exploreParams = new ExploreParams();
        compassParams = new CompassParams();
        locationParams = new LocationParams();
        locatePlaceParams = new LocatePlaceParams();
        routingParams = new RoutingParams();
        navigationParams = new NavigationParams();
        cmsParams = new CmsParams();
    }
}
