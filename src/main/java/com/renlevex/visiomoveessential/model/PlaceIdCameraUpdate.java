/*
 * Packages the arguments of one camera move as a VMEMapInterface.CameraUpdate: a place id, a
 * heading and four paddings. All six fields are private and set only in the constructor, so an
 * instance never changes after it is created. Whatever reads it gets exactly the values that were
 * passed in.
 */
package com.renlevex.visiomoveessential.model;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

/**
 * Camera update framing a place, inset by a padding on each side.
 */
public class PlaceIdCameraUpdate extends VMEMapInterface.CameraUpdate {
    /** The place id */
    private String                      placeId;

    /** The camera heading */
    private VMEMapInterface.CameraHeading               heading;

    /** The left padding */
    private int                         paddingLeft;

    /** The top padding */
    private int                         paddingTop;

    /** The right padding */
    private int                         paddingRight;

    /** The bottom padding */
    private int                         paddingBottom;

    /**
     * Creates a PlaceIdCameraUpdate object to set.
     *
     * @param pPlaceId          the id of the place to frame
     * @param pHeading          the requested camera heading
     * @param pLeftPadding      left padding
     * @param pTopPadding       top padding
     * @param pRightPadding     right padding
     * @param pBottomPadding    bottom padding
     */
    public PlaceIdCameraUpdate( String pPlaceId, VMEMapInterface.CameraHeading pHeading, int pLeftPadding, int pTopPadding, int pRightPadding, int pBottomPadding ) {
        // Stores every argument as it is: a null id or heading, and zero or negative paddings, are
        // all accepted, since nothing here rejects them.
        placeId = pPlaceId;
        heading = pHeading;
        paddingLeft = pLeftPadding;
        paddingTop = pTopPadding;
        paddingRight = pRightPadding;
        paddingBottom = pBottomPadding;
    }

    /**
     * Retrieves the id of the place to target with the camera.
     *
     * @return place id
     */
    public String getPlaceId() {
        return placeId;
    }

    /**
     * Retrieves the targeted heading.
     *
     * @return heading target
     */
    public VMEMapInterface.CameraHeading getHeading() {
        // Returns the same heading object that was passed in, which may be a CameraHeadingPlace or
        // null.
        return heading;
    }

    /**
     * Retrieves the left padding of the viewport
     *
     * @return left padding of the viewport
     */
    public int getPaddingLeft() {
        // The four padding getters return the constructor's values in the order left, top, right,
        // bottom, which matches its parameter order.
        return paddingLeft;
    }

    /**
     * Retrieves the top padding of the viewport
     *
     * @return top padding of the viewport
     */
    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * Retrieves the right padding of the viewport
     *
     * @return right padding of the viewport
     */
    public int getPaddingRight() {
        return paddingRight;
    }

    /**
     * Retrieves the bottom padding of the viewport
     *
     * @return bottom padding of the viewport
     */
    public int getPaddingBottom() {
        return paddingBottom;
    }
}
