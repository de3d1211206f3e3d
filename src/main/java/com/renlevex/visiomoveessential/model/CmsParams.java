/*
 * Holds the live-refresh flag and CMS URL read from the "cmsParams" object. A null object and a
 * missing key give the same result: false and an empty string.
 */
package com.renlevex.visiomoveessential.model;

import org.json.JSONObject;

public class CmsParams {
    private boolean liveRefresh;
    private String cmsUrl;

    public CmsParams() {
        resetDefaults();
    }

    public CmsParams(JSONObject pJSONObject) {
        if (pJSONObject == null) {
            resetDefaults();
        } else {
            liveRefresh = pJSONObject.optBoolean("liveRefresh", false);
            cmsUrl = pJSONObject.optString("cmsUrl", "");
        }
    }

    private void resetDefaults() {
        liveRefresh = false;
        cmsUrl = "";
    }
}
