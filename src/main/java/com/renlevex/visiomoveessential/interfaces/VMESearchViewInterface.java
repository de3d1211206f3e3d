package com.renlevex.visiomoveessential.interfaces;

import com.renlevex.visiomoveessential.VMEMapView;

/** 
 * This interface allows you to show the search view and get the place the user picked.
 * 
 */
public interface VMESearchViewInterface {

    /** 
     * Callbacks of the search view.
     */
    public interface SearchViewCallback {
        /** 
         * Called when the user picked a place in the search view.
         * @param mapView the map view
         * @param placeId the id of the picked place
         */
        public void searchView(VMEMapView mapView, String placeId);

        /** 
         * Called when the user closed the search view without picking a place.
         * @param mapView the map view
         */
        public void searchViewDidCancel(VMEMapView mapView);
    }

    /** 
     * Shows the search view.
     * @param title the title of the search view
     * @param searchViewCallback notified of the user's choice
     */
    public void showSearchViewWithTitle(String title, SearchViewCallback searchViewCallback);
}
