package com.renlevex.visiomoveessential.interfaces;

import android.view.View;

import com.renlevex.visiomoveessential.model.VMEPosition;

/** 
 * This interface allows you to show Android views anchored on the map.
 * 
 */
public interface VMEOverlayViewInterface {
    /** 
     * Adds a view anchored at a position.
     * @param viewId the id of the view
     * @param overlayView the view to add
     * @param position the anchor position
     * @return true if the view was added
     */
    public boolean addOverlayView(String viewId, View overlayView, VMEPosition position);

    /** 
     * Adds a view anchored on a place.
     * @param viewId the id of the view
     * @param overlayView the view to add
     * @param placeId the id of the anchor place
     * @return true if the view was added
     */
    public boolean addOverlayView(String viewId, View overlayView, String placeId);

    /** 
     * Removes a view.
     * @param viewId the id of the view
     * @return true if the view was removed
     */
    public boolean removeOverlayView(String viewId);

    /** 
     * Moves a view to a position.
     * @param viewId the id of the view
     * @param position the new anchor position
     * @return true if the view was moved
     */
    public boolean setOverlayAnchor(String viewId, VMEPosition position);

    /** 
     * Moves a view onto a place.
     * @param viewId the id of the view
     * @param placeId the id of the new anchor place
     * @return true if the view was moved
     */
    public boolean setOverlayAnchor(String viewId, String placeId);
}
