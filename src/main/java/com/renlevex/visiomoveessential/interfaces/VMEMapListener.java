package com.renlevex.visiomoveessential.interfaces;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.model.VMEPosition;

/** 
 * This class defines a listener which you can implement in order
 *         to listen to some changes in the map.
 * 
 */
public interface VMEMapListener {
	/** 
	 * Called when the map has loaded.
	 * @param mapView map concerned by the event.
	 */
    public void mapDidLoad(VMEMapView mapView);
    /** 
	 * Called when the map is ready for place update.
	 * @param mapView map concerned by the event.
	 */
    public void mapReadyForPlaceUpdate(VMEMapView mapView);
	/** 
	 * Called when a place is selected by the user
	 * @param mapView map concerned by the event.
	 * @param placeId id of the place selected.
     * @param position location where the user touched on the map.
	 */
    public boolean mapDidSelectPlace(VMEMapView mapView, String placeId, VMEPosition position);
}
