package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

import java.util.UUID;

/** 
 * This class represents the LocatePlaceRequestSignal. It is used to request the locate of a place.
 * It contains also an optional listener and locationCallback
 */
@Signal(name = "LocatePlaceRequest")
public class LocatePlaceRequestSignal  extends AbstractSignal{
    public UUID requestId;
    public String query;
    public com.renlevex.visiomoveessential.utils.ViewBinder locationCallback;
    /**
     * No constructor here sets listener; it stays null unless assigned directly on the field.
     */
    public com.renlevex.visiomoveessential.utils.ItemPredicate listener;
    /** 
     * Default constructor
     * Empty
     */
    public LocatePlaceRequestSignal () {
        
    }
    /** 
     * Constructor
     * @param requestId the UUID of the request
     * @param query the place to locate
     */
    public LocatePlaceRequestSignal (UUID requestId, String query) {
        // Both optional callbacks are nulled explicitly, matching what the default constructor
        // leaves.
        this.requestId = requestId;
        this.query = query;
        this.locationCallback = null;
        this.listener = null;
    }
    /** 
     * Constructor 
     * @param requestId the UUID of the request
     * @param query the place to locate
     * @param locationCallback a callback to perform once the place has been located
     */
    public LocatePlaceRequestSignal (UUID requestId, String query, com.renlevex.visiomoveessential.utils.ViewBinder locationCallback) {
        // query and requestId are stored as given, null or empty included; only locationCallback
        // differs from the two-argument form.
        this.requestId = requestId;
        this.query = query;
        this.locationCallback = locationCallback;
        this.listener = null;
    }
}
