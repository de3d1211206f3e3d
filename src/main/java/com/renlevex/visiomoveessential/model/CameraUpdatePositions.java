package com.renlevex.visiomoveessential.model;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

import java.util.ArrayList;

/**
 * Camera update framing a list of positions, inset by a padding on each side.
 */
public class CameraUpdatePositions extends VMEMapInterface.CameraUpdate {
    /** The buildingId */
    private String                      buildingId;

    /** The floorId */
    private String                      floorId;

    /** The mode of the view */
    private VMEViewMode                 viewMode;

    /** The list of positions */
    private ArrayList<VMEPosition>      positions;

    /** The left padding */
    private int                         paddingLeft;

    /** The top padding */
    private int                         paddingTop;

    /** The right padding */
    private int                         paddingRight;

    /** The bottom padding */
    private int                         paddingBottom;

    /** The camera heading */
    private VMEMapInterface.CameraHeading               heading;

    /**
     * Creates a CameraUpdatePositions object to set.
     *
     * @param pPositions        the list of VMEPosition on the updated camera
     * @param pLeftPadding      left padding
     * @param pTopPadding       top padding
     * @param pRightPadding     right padding
     * @param pBottomPadding    bottom padding
     * @param pHeading          the requested camera heading
     */
    public CameraUpdatePositions( ArrayList<VMEPosition> pPositions, VMEMapInterface.CameraHeading pHeading, int pLeftPadding, int pTopPadding, int pRightPadding, int pBottomPadding ) {
        // pPositions must not be null, since size() is called on it. An empty list leaves
        // positions, buildingId, floorId and viewMode null.
        if(pPositions.size() > 0) {
            VMEPosition firstPosition = pPositions.get( 0 );
            // Building, floor and view mode come from the first position only. Later positions are
            // not compared with it, so a list spanning floors still reports the first one's floor
            // and mode.
            buildingId = firstPosition.getBuildingID();
            floorId = firstPosition.getFloorID();
            viewMode = (buildingId == null && floorId == null) ? VMEViewMode.GLOBAL : VMEViewMode.FLOOR;
            // The caller's list is kept, not copied, so adding or removing entries afterwards
            // changes what getPositions returns.
            positions = pPositions;
        }

        // Paddings are stored as given. The constructor takes heading before the paddings, which
        // follow in left, top, right, bottom order.
        paddingLeft = pLeftPadding;
        paddingTop = pTopPadding;
        paddingRight = pRightPadding;
        paddingBottom = pBottomPadding;
        heading = pHeading;
    }


    /**
     * Retrieves the list of position to target with the camera.
     *
     * @return list of position to target
     */
    public ArrayList<VMEPosition> getPositions() {
        return positions;
    }

    /**
     * Retrieves the left padding of the viewport
     *
     * @return left padding of the viewport
     */
    public int getPaddingLeft() {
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

    /**
     * Retrieves the targeted heading.
     *
     * @return heading target
     */
    public VMEMapInterface.CameraHeading getHeading() {
        return heading;
    }

    /**
     * Retrieves the targeted building Id.
     *
     * @return building Id target
     */
    public String getBuildingId() {
        return buildingId;
    }

    /**
     * Retrieves the targeted floor Id.
     *
     * @return floor Id target
     */
    public String getFloorId() {
        return floorId;
    }

    /**
     * Retrieves the targeted view mode.
     *
     * @return view mode target
     */
    public VMEViewMode getViewMode() {
        return viewMode;
    }
}
