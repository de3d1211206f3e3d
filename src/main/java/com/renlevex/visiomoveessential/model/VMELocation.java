package com.renlevex.visiomoveessential.model;

/**
 * Position, bearing and accuracy. The three-argument constructor keeps the given position by
 * reference.
 */
public class VMELocation {
    private VMEPosition position;
    private float       accuracy;
    private float       bearing;

    /**
     * Copy constructor. The position is duplicated through VMEPosition's copy constructor, so
     * editing the copy's position leaves the source untouched. pLocation and its position must not
     * be null.
     */
    public VMELocation (VMELocation pLocation) {
            // Bearing comes before accuracy here, matching the three-argument constructor.
            this( new VMEPosition( pLocation.position ),
                  pLocation.bearing,
                  pLocation.accuracy );
    }

    public VMELocation(VMEPosition pPosition, float pBearing, float pAccuracy) {
        this.position = pPosition;
        this.accuracy = pAccuracy;
        this.bearing = pBearing;
    }

    /**
     * Gets the value of accuracy property
     *
     * @return float value which is the accuracy value
     */
    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Gets the value of bearing property
     *
     * @return float value which is the bearing value
     */
    public float getBearing() {
        return bearing;
    }

    /**
     * Gets a VMEPosition object containing the position
     *
     * @return VMEPosition object
     */
    public VMEPosition getPosition() { return position; }

    /**
     * Sets the value of the accuracy property.
     *
     * @param pAccuracy value to set
     */
    public void setAccuracy(float pAccuracy) {
        accuracy = pAccuracy;
    }

    /**
     * Sets the value of the bearing property.
     *
     * @param pBearing value to set
     */
    public void setBearing(float pBearing) {
        bearing = pBearing;
    }

    /**
     * Sets the VMEPosition object for the position
     *
     * @param pPosition VMEPosition object
     */
    public void setPosition(VMEPosition pPosition) { position = pPosition; }
}
