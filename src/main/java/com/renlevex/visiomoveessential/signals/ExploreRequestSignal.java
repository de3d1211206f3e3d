package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

/** 
 * This class represents the ExploreRequestSignal. It
 *          is used to request for a cameraUpdate or a
 *          sceneUpdate.
 */
@Signal(name = "ExploreRequest")
public class ExploreRequestSignal extends AbstractSignal {
    /**
     * Defaults to true, so the no-argument constructor yields an animated request with both
     * updates null.
     */
    public boolean animate = true;
    public VMEMapInterface.CameraUpdate cameraUpdate;
    public VMEMapInterface.SceneUpdate sceneUpdate;
    /** 
     * Constructor
     * @param cameraUpdate the CameraUpdate to apply on the map
     * @param animate boolean indicating if the change should be animated or not
     */
    public ExploreRequestSignal (VMEMapInterface.CameraUpdate cameraUpdate, boolean animate) {
        // Each constructor sets exactly one of cameraUpdate and sceneUpdate and nulls the other.
        this.cameraUpdate = cameraUpdate;
        this.sceneUpdate = null;
        this.animate = animate;
    }
    /** 
     * Constructor
     * @param sceneUpdate the SceneUpdate to apply on the map
     * @param animate boolean indicating if the change should be animated or not
     */
    public ExploreRequestSignal (VMEMapInterface.SceneUpdate sceneUpdate, boolean animate) {
        // Mirror of the camera constructor: only sceneUpdate is set.
        this.cameraUpdate = null;
        this.sceneUpdate = sceneUpdate;
        this.animate = animate;
    }
    /** 
     * Default constructor
     */
    public ExploreRequestSignal () {
    }
}
