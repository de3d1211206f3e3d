package com.renlevex.visiomoveessential.interfaces;

import com.renlevex.visiomoveessential.model.CameraHeadingBearing;
import com.renlevex.visiomoveessential.model.CameraHeadingDefault;
import com.renlevex.visiomoveessential.model.CameraHeadingPlace;
import com.renlevex.visiomoveessential.model.CameraUpdateHeading;
import com.renlevex.visiomoveessential.model.CameraUpdatePosition;
import com.renlevex.visiomoveessential.model.CameraUpdatePositions;
import com.renlevex.visiomoveessential.model.CameraUpdateViewMode;
import com.renlevex.visiomoveessential.model.PlaceIdCameraUpdate;
import com.renlevex.visiomoveessential.model.SceneUpdateViewMode;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.model.VMEViewMode;

import java.util.ArrayList;

/** 
 * This interface allows you to update the camera and the scene in the Application.
 * 
 */
public interface VMEMapInterface {

    /** 
     *  The CameraUpdate class defines the movements supported in the app. 
    *   It does not immediately move the camera but is used in method calls.
     */
    public class CameraUpdate {
        
        /** 
        * Returns a CameraUpdate that focuses the camera on the given place 
        * while keeping the current heading.
        * @param placeId The id of the place.
        * @return The created CameraUpdate.
         */
        public static CameraUpdate newPlaceID(String placeId) {
            // Keeps the current heading and uses zero padding on all four sides.
            return new PlaceIdCameraUpdate(placeId, CameraHeading.newCurrent(), 0, 0, 0, 0);
        }
        
        /**
         * Same update as newPlaceID, but with a caller-chosen heading and padding.
         */
        public static CameraUpdate newPlaceIDHeadingPadding(String placeId, CameraHeading heading, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            return new PlaceIdCameraUpdate(placeId, heading, paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        
        /** 
         * Returns a Camera viewing the specified position with specified heading, altitude and tilt
         * @param position position to view
         * @param heading heading of the camera
         * @param altitude altitude of the camera
         * @param tilt tilt of the camera
         * @return The created CameraUpdate.
         */
        public static CameraUpdate newPositionsHeadingAltitude(VMEPosition position, CameraHeading heading,  double altitude, double tilt) {
            return new CameraUpdatePosition(position, heading, tilt, altitude);
        }
        
        /**
         * Frames a list of positions; the list and the padding values are passed straight to
         * CameraUpdatePositions.
         */
        public static CameraUpdate newPositionsHeadingPadding(ArrayList<VMEPosition> positions, CameraHeading heading, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            return new CameraUpdatePositions(positions, heading, paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        
        /** 
         * Returns a CameraUpdate that resets the camera
         * @return The created CameraUpdate.
         */
        public static CameraUpdate newReset() {
            // A reset is expressed as a heading update that keeps the current heading.
            return new CameraUpdateHeading(CameraHeading.newCurrent());
        }
        
        /**
         * Like newReset, but with a caller-chosen heading.
         */
        public static CameraUpdate newResetHeading(CameraHeading heading) {
            return new CameraUpdateHeading(heading);
        }
        
        /**
         * Building form: the floor ID is passed as null.
         */
        public static CameraUpdate newViewModeHeadingBuildingID(VMEViewMode viewMode, CameraHeading heading, String buildingID) {
            return new CameraUpdateViewMode(viewMode, heading, buildingID, null);
        }
        
        /**
         * Floor form: the building ID is passed as null.
         */
        public static CameraUpdate newViewModeHeadingFloorID(VMEViewMode viewMode, CameraHeading heading, String floorID) {
            return new CameraUpdateViewMode(viewMode, heading, null, floorID);
        }
        
        /**
         * Neither a building nor a floor ID is given; both are null.
         */
        public static CameraUpdate newViewModeHeading(VMEViewMode viewMode, CameraHeading heading) {
            return new CameraUpdateViewMode(viewMode, heading, null, null);
        }
        /**
         * Default constructor.
         */
        protected CameraUpdate () {
        }
        /**
         * The three deprecated constructors have empty bodies; none of their arguments is stored.
         */
        @Deprecated
        public CameraUpdate (String placeID) {
            
        }
        @Deprecated
        public CameraUpdate (VMEViewMode viewMode, String buildingID, String floorID) {
            
        }
        @Deprecated
        public CameraUpdate (ArrayList<VMEPosition> points, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, Double headingDegree) {
            
        }
    }
    /** 
     * The CameraHeading class defines heading transformations supported in the app. 
    *   It does not immediately move the camera but is used in method calls.
     */
    public class CameraHeading {
        
        /** 
         * Returns a CameraHeading keeping the current heading
         * @return The created CameraHeading
         */
        public static CameraHeading newCurrent() {
            // The default heading type stands for keeping the current heading.
            return new CameraHeadingDefault();
        }
        
        /** 
         * Returns a CameraHeading with the given bearing
         * @param bearing the bearing angle
         * @return The created CameraHeading
         */
        public static CameraHeading newHeading(float bearing) {
            // The bearing is passed as given, with no range normalization here.
            return new CameraHeadingBearing(bearing);
        }
        /**
         * Builds a CameraHeadingPlace from a place ID.
         */
        public static CameraHeading newPlaceID(String placeID) {
            return new CameraHeadingPlace(placeID);
        }
        /**
         * Default constructor.
         */
        protected CameraHeading () {
        }
        
        
    }
    /** 
     * The SceneUpdate class defines the updating of the scene in the app. 
    * It does not immediately move the camera but is used in method calls.
     */
    public class SceneUpdate {
        /** 
         * Returns an SceneUpdate handler allowing to define the viewModes to display on the map
         * @param viewMode the view mode to display
        * @return The created SceneUpdate
         */
        public static SceneUpdate newViewMode(VMEViewMode viewMode) {
            // Scene update without a building or floor; both IDs are null.
            return new SceneUpdateViewMode(viewMode, null, null);
        }
        /**
         * Sets only the building ID; the floor stays null.
         */
        public static SceneUpdate newViewModeBuildingID(VMEViewMode viewMode, String buildingID) {
            return new SceneUpdateViewMode(viewMode, buildingID, null);
        }
        /**
         * Sets only the floor ID; the building stays null.
         */
        public static SceneUpdate newViewModeFloorID(VMEViewMode viewMode, String floorID) {
            return new SceneUpdateViewMode(viewMode, null, floorID);
        }
        /**
         * Default constructor.
         */
        protected SceneUpdate () {
        }
    }
    
    /** 
     * This method animates the scene according to the specified Scene update.
     *         
    * @param update The SceneUpdate to use.
     */
    void animateScene(SceneUpdate update);
    /** 
     * This method updates the scene according to the specified Scene update.
     *         
    * @param update The SceneUpdate to use.
     */
    void updateScene(SceneUpdate update);
    /** 
     * This method animates the camera according to the specified Camera update.
     *         
     * @param update The CameraUpdate to use.
     */
    void animateCamera(CameraUpdate update);
    /** 
     * This method update the camera according to the specified Camera update.
     *         
     * @param update The CameraUpdate to use.
     */
    void updateCamera(CameraUpdate update);
    
    /** 
     * This method moves the camera according to the specified Camera update.
     *         
     * @param update The CameraUpdate to move to.
    * @param animation Should the move be animated.
     */
    @Deprecated
    void moveCamera(CameraUpdate update, boolean animation);
}
