package com.renlevex.visiomoveessential.interfaces;

import android.location.Location;

import com.renlevex.visiomoveessential.model.VMELocation;
import com.renlevex.visiomoveessential.model.VMEPosition;

/** 
 * This class allows you to update your position asynchronously in VisioMove.
 * 
 */
public interface VMELocationInterface {
    /** 
     * Update your position asynchronously in VisioMove
    * @param location the new location
    */
    public void updateLocation (VMELocation location);
    
    /** 
     * Update your position asynchronously in VisioMove
     * @param location a position in the appropriate format.
     */
    @Deprecated
    public void updateLocation (Location location);

    /** 
     * Converts an Android location into a VMEPosition
    * @param location to convert
    * @return the equivalent position
     */
    public VMEPosition createPositionFromLocation(Location location);
    /** 
     * Converts an Android location into a VMELocation
     * @param location to convert
     * @return the equivalent location
     */
    public VMELocation createLocationFromLocation(Location location);
}
