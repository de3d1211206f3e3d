package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

import java.util.UUID;

/** 
 * This class represents the LocatePlaceFinishSignal. It provides the requestId and the place
 * identifier of a locate place request
 */
@Signal(name = "LocatePlaceFinish")
public class LocatePlaceFinishSignal  extends AbstractSignal{
    /**
     * Fields are public and mutable; the default constructor leaves both null, so readers must
     * handle a missing requestId or placeId.
     */
    public UUID requestId;
    public String placeId;
    /** 
     * Default constructor
     */
    public LocatePlaceFinishSignal () {
        
    }
    /** 
     * Constructor
     * @param requestId UUID of the LocatePlace request
     * @param placeId the Id of the located place
     */
    public LocatePlaceFinishSignal (UUID requestId, String placeId) {
        this.requestId = requestId;
        this.placeId = placeId;
    }
}
