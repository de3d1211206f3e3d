/*
 * Extends Place with everything the long addPlace call of VMEPlaceInterface takes, so one object
 * can hold a full place definition.
 */
package com.renlevex.visiomoveessential.model;

import android.net.Uri;

import com.renlevex.visiomoveessential.interfaces.VMEPlaceInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDefinition extends Place {
    public VMEPlaceInterface.VMEPlaceAltitudeMode altitudeMode;
    public VMEPlaceInterface.VMEPlaceDisplayMode displayMode;
    public Uri imageUri;
    public VMEPlaceInterface.VMEPlaceAnchorMode anchorMode;
    public VMEPlaceInterface.VMEPlaceOrientation orientation;
    public VMEPosition position;
    public VMEPlaceInterface.VMEPlaceSize size;
    public VMEPlaceInterface.VMEPlaceVisibilityRamp visibilityRamp;

    public PlaceDefinition(String pId,
                           Uri pImageUri,
                           JSONObject pJson,
                           VMEPosition pPosition,
                           VMEPlaceInterface.VMEPlaceSize pSize,
                           VMEPlaceInterface.VMEPlaceAnchorMode pAnchorMode,
                           VMEPlaceInterface.VMEPlaceAltitudeMode pAltitudeMode,
                           VMEPlaceInterface.VMEPlaceDisplayMode pDisplayMode,
                           VMEPlaceInterface.VMEPlaceOrientation pOrientation,
                           VMEPlaceInterface.VMEPlaceVisibilityRamp pVisibilityRamp) throws JSONException{

        // The Place constructor reads name, icon, description, categories and layer from pJson, so
        // pJson must be non-null, and any JSONException raised while reading the categories array
        // propagates out of this constructor. The remaining arguments are then stored without null
        // checks in public, mutable fields.
        super( pId, pJson);
        this.imageUri = pImageUri;
        this.position = pPosition;
        this.size = pSize;
        this.anchorMode = pAnchorMode;
        this.altitudeMode = pAltitudeMode;
        this.displayMode = pDisplayMode;
        this.orientation = pOrientation;
        this.visibilityRamp = pVisibilityRamp;
    }

}
