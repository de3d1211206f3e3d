package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.Place;

/** 
* This class represents the PlaceDataAddedSignal. It is sent whenever additional information concerning a place
* is added
*/
@Signal(name = "PlaceDataAdded")
public class PlaceDataAddedSignal extends AbstractSignal {
   /** 
    * Place which has new information attached
    */
   public Place place;
   /** 
    * Constructor
    * @param place the Place to update
    */
   public PlaceDataAddedSignal(Place place) {
       // Stored by reference; the no-argument constructor below leaves place null, so readers must
       // allow for that.
       this.place = place;
   }
   /** 
    * Default Constructor
    */
   public PlaceDataAddedSignal() {
   }
}
