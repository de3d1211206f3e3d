package com.renlevex.visiomoveessential.interfaces;

import org.json.JSONObject;

/** 
 * This interface allows you to add custom information
 *         concerning a place.
*/
public interface VMEPlaceDataInterface {
	/** 
	 * This method allows to provide additional information concerning a place
	 * @param placeData a JSONObject which contains the additional information
	 */
	void updatePlaceData(JSONObject placeData);
}
