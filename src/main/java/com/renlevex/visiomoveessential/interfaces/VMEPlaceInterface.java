package com.renlevex.visiomoveessential.interfaces;

import android.net.Uri;

import com.renlevex.visiomoveessential.model.VMEPosition;

import java.util.List;

import org.json.JSONObject;

/**
 * Places shown on the map. The nested types below are the value objects that addPlace and the
 * setPlace* methods take.
 */
public interface VMEPlaceInterface {
    /**
     * Size of a place. The fields are public and mutable, so an instance shared between calls also
     * carries later edits.
     */
    class VMEPlaceSize {
        public float     mScale;
        public float     mConstantSizeDistance;
        /**
         * Scale-only form. It sets mConstantSizeDistance to 0.0f, the same as passing 0.0f to the
         * two-argument form.
         */
        public VMEPlaceSize( float pScale ) {
            mScale = pScale;
            mConstantSizeDistance = 0.0f;
        }
        public VMEPlaceSize( float pScale, float pConstantSizeDistance ) {
            mScale = pScale;
            mConstantSizeDistance = pConstantSizeDistance;
        }
    }

    /**
     * Base type of the three orientation kinds. Its constructor is package-private, so code in
     * other packages gets instances only through the static factories below.
     */
    class VMEPlaceOrientation {
        VMEPlaceOrientation() { }

        /**
         * Every factory call returns a new instance; nothing is cached or shared.
         */
        static public VMEPlaceOrientation newPlaceOrientationFacing() { return new VMEPlaceOrientationFacing(); }
        /**
         * pAngle is stored as given, with no range check or wrapping.
         */
        static public VMEPlaceOrientation newPlaceOrientationFixed( float pAngle ) { return new VMEPlaceOrientationFixed( pAngle ); }
        static public VMEPlaceOrientation newPlaceOrientationFlat() { return new VMEPlaceOrientationFlat(); }

        static public class VMEPlaceOrientationFacing extends VMEPlaceOrientation {
            VMEPlaceOrientationFacing() { }
        }
        static public class VMEPlaceOrientationFixed extends VMEPlaceOrientation {
            private float angle = 0.0f;

            VMEPlaceOrientationFixed( float pAngle ) {
                this.angle = pAngle;
            }
        }
        static public class VMEPlaceOrientationFlat extends VMEPlaceOrientation {
            VMEPlaceOrientationFlat() { }
        }
    }

    /**
     * Four thresholds, held as doubles. Nothing here validates them.
     */
    class VMEPlaceVisibilityRamp {
        private double  startVisible;
        private double  fullyVisible;
        private double  startInvisible;
        private double  fullyInvisible;

        /**
         * The defaults keep startVisible < fullyVisible < startInvisible < fullyInvisible (2 < 5 <
         * 3000 < 5000). The setters do not enforce this order, so a caller changing one value has
         * to keep the others consistent.
         */
        public VMEPlaceVisibilityRamp() {
            startVisible = 2.0;
            fullyVisible = 5.0;
            startInvisible = 3000.0;
            fullyInvisible = 5000.0;
        }

        /**
         * Gets the value of fullyInvisible property
         *
         * @return double value which is the fullyInvisible value
         */
        public double getFullyInvisible() {
            return fullyInvisible;
        }

        /**
         * Gets the value of fullyVisible property
         *
         * @return double value which is the fullyVisible value
         */
        public double getFullyVisible() {
            return fullyVisible;
        }

        /**
         * Gets the value of startInvisible property
         *
         * @return double value which is the startInvisible value
         */
        public double getStartInvisible() {
            return startInvisible;
        }

        /**
         * Gets the value of startVisible property
         *
         * @return double value which is the startVisible value
         */
        public double getStartVisible() {
            return startVisible;
        }

        /**
         * Sets the value of the fullyInvisible property.
         *
         * @param value is the double to set
         */
        public void setFullyInvisible( double value ) {
            fullyInvisible = value;
        }

        /**
         * Sets the value of the fullyVisible property.
         *
         * @param value is the double to set
         */
        public void setFullyVisible( double value ) {
            fullyVisible = value;
        }

        /**
         * Sets the value of the startInvisible property.
         *
         * @param value is the double to set
         */
        public void setStartInvisible( double value ) {
            startInvisible = value;
        }

        /**
         * Sets the value of the startVisible property.
         *
         * @param value is the double to set
         */
        public void setStartVisible( double value ) {
            startVisible = value;
        }
    }

    /**
     * Nine anchor points: each vertical position (TOP, CENTER, BOTTOM) combined with each
     * horizontal one (LEFT, CENTER, RIGHT). CENTER alone is the middle of both.
     */
    enum VMEPlaceAnchorMode {
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        CENTER_LEFT,
        CENTER,
        CENTER_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }

    enum VMEPlaceAltitudeMode {
        RELATIVE,
        ABSOLUTE
    }

    enum VMEPlaceDisplayMode {
        INLAY,
        OVERLAY
    }

    /**
     * Queries all the identifiers of the places currently known.
     * @return the list of places identifiers.
     */
    List<String> queryAllPlaceIDs();

    /**
     * Sets the data of the specified place.
     * @param pPlaceID identifier of the place to update.
     * @param pPlaceData data, in JSON format, to update the place with.
     * @return true if place exists and was successfully updated.
     */
    boolean setPlaceData( String pPlaceID, JSONObject pPlaceData );

    /**
     * Updates the content of places that were previously added to the map.
     *
     * @param pPlacesData The places data to update
     */
    void updatePlaceData( JSONObject pPlacesData );

    /**
     * Sets the position of the specified place.
     * @param pPlaceID identifier of the place to update.
     * @param pPosition new position of the place.
     * @param pAnimated whether the change is animated.
     * @return true if place exists and could change position.
     */
    boolean setPlacePosition( String pPlaceID, VMEPosition pPosition, boolean pAnimated );

    /**
     * Sets the size of the specified place.
     *
     * @param pPlaceID  identifier of the place to update.
     * @param pSize     new size of the place.
     * @param pAnimated whether the change is animated.
     * @return true if place exists and could change size.
     */
    boolean setPlaceSize( String pPlaceID, VMEPlaceSize pSize, boolean pAnimated );

    /**
     * Sets the color of the specified place.
     *
     * @param pPlaceID identifier of the place to update.
     * @param pColor   new color of the place, specified as an Android color. (0xAARRGGBB).
     * @return true if place exists and could change color.
     */
    boolean setPlaceColor( String pPlaceID, int pColor );

    /**
     * Resets the color of the specified place.
     *
     * @param pPlaceID identifier of the place to update.
     * @return true if place exists and could reset color.
     */
    boolean resetPlaceColor( String pPlaceID );

    /**
     * Remove the specified place from the map.
     * @param pPlaceID place identifier to remove.
     * @return true if place could be removed.
     */
    boolean removePlace( String pPlaceID );

    /**
     * Adds a new place to the map.
     * @param pPlaceID identifier of the place to add.
     * @param pImageUri URI to the icon of the place
     * @param pPlaceData data, in JSON format, for the place.
     * @param pPosition position of the place to add.
     * @return true if place was successfully added.
     */
    boolean addPlace(String pPlaceID, Uri pImageUri, JSONObject pPlaceData, VMEPosition pPosition );

    /**
     * Adds a new place to the map.
     *
     * @param pPlaceID             identifier of the place to add.
     * @param pImageUri            URI to the icon of the place
     * @param pPlaceData           data, in JSON format, for the place.
     * @param pPosition            position of the place to add.
     * @param pSize                size of the place.
     * @param pAnchorMode          anchor mode of the place.
     * @param pAltitudeMode        altitude mode of the place.
     * @param pDisplayMode         display mode of the place.
     * @param pOrientation         orientation of the place.
     * @param pVisibilityRamp      visibility ramp of the place.
     * @return true if place was successfully added.
     */
    boolean addPlace(String pPlaceID, Uri pImageUri, JSONObject pPlaceData, VMEPosition pPosition, VMEPlaceSize pSize, VMEPlaceAnchorMode pAnchorMode,
                     VMEPlaceAltitudeMode pAltitudeMode, VMEPlaceDisplayMode pDisplayMode, VMEPlaceOrientation pOrientation, VMEPlaceVisibilityRamp pVisibilityRamp);
}
