package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

import java.util.UUID;

/** 
 * This class represents the LocatePlaceRequestSignal. It is used to request the locate of a place.
 * It contains also an optional filter and viewBinder
 */
@Signal(name = "LocatePlaceRequest")
public class LocatePlaceRequestSignal  extends AbstractSignal{
    public UUID requestId;
    public String title;
    public com.renlevex.visiomoveessential.utils.ViewBinder viewBinder;
    /**
     * No constructor here sets filter; it stays null unless assigned directly on the field.
     */
    public com.renlevex.visiomoveessential.utils.ItemPredicate filter;
    /** 
     * Default constructor
     * Empty
     */
    public LocatePlaceRequestSignal () {
        
    }
    /** 
     * Constructor
     * @param requestId the UUID of the request
     * @param title the title of the search view
     */
    public LocatePlaceRequestSignal (UUID requestId, String title) {
        // Both optional callbacks are nulled explicitly, matching what the default constructor
        // leaves.
        this.requestId = requestId;
        this.title = title;
        this.viewBinder = null;
        this.filter = null;
    }
    /** 
     * Constructor 
     * @param requestId the UUID of the request
     * @param title the title of the search view
     * @param viewBinder a callback to perform once a row of the list has been filled
     */
    public LocatePlaceRequestSignal (UUID requestId, String title, com.renlevex.visiomoveessential.utils.ViewBinder viewBinder) {
        // title and requestId are stored as given, null or empty included; only viewBinder
        // differs from the two-argument form.
        this.requestId = requestId;
        this.title = title;
        this.viewBinder = viewBinder;
        this.filter = null;
    }
}
