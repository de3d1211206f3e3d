package com.renlevex.visiomoveessential.model;

/**
 * A latitude, longitude and altitude, with optional building and floor identifiers.
 */
public class VMEPosition {
    private double  latitude;
    private double  longitude;
    private double  altitude;
    private String  buildingId;
    private String  floorId;

    /**
     * Building and floor IDs start as null, which CameraUpdatePosition and CameraUpdatePositions
     * map to VMEViewMode.GLOBAL.
     */
    public VMEPosition( double pLatitude, double pLongitude, double pAltitude) {
        this.latitude   = pLatitude;
        this.longitude  = pLongitude;
        this.altitude   = pAltitude;
        this.buildingId = null;
        this.floorId    = null;
    }

    /**
     * If either ID is non-null, the camera update classes treat the position as VMEViewMode.FLOOR.
     */
    public VMEPosition( double pLatitude, double pLongitude, double pAltitude, String pBuildingId, String pFloorId) {
        this.latitude   = pLatitude;
        this.longitude  = pLongitude;
        this.altitude   = pAltitude;
        this.buildingId = pBuildingId;
        this.floorId    = pFloorId;
    }

    /**
     * Field-by-field copy. The ID strings are shared references, and String is immutable.
     * pPosition must not be null.
     */
    public VMEPosition( VMEPosition pPosition ) {
        this(pPosition.getLatitude(), pPosition.getLongitude(), pPosition.getAltitude(), pPosition.getBuildingID(), pPosition.getFloorID());
    }

    /**
     * Gets the value of altitude property
     *
     * @return double value which is the altitude value
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * Gets the value of buildingID property
     *
     * @return String value which is the buildingID value
     */
    public String getBuildingID() {
        return buildingId;
    }

    /**
     * Gets the value of floorID property
     *
     * @return String value which is the floorID value
     */
    public String getFloorID() { return floorId; }

    /**
     * Gets the value of latitude property
     *
     * @return double value which is the latitude value
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Gets the value of longitude property
     *
     * @return double value which is the longitude value
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Sets the value of the altitude property.
     *
     * @param pAltitude value to set
     */
    public void setAltitude(double pAltitude) {
        altitude = pAltitude;
    }

    /**
     * Sets the value of the buildingID property.
     *
     * @param pBuildingID value to set
     */
    public void setBuildingID(String pBuildingID) {
        // Changing an ID after a camera update was built does not change that update's building,
        // floor or view mode, which are read once in its constructor.
        buildingId = pBuildingID;
    }

    /**
     * Sets the value of the floorID property.
     *
     * @param pFloorID value to set
     */
    public void setFloorID(String pFloorID) {
        floorId = pFloorID;
    }

    /**
     * Sets the value of the latitude property.
     *
     * @param pLatitude value to set
     */
    public void setLatitude(double pLatitude) {
        latitude = pLatitude;
    }

    /**
     * Sets the value of the longitude property.
     *
     * @param pLongitude value to set
     */
    public void setLongitude(double pLongitude) {
        longitude = pLongitude;
    }
}
