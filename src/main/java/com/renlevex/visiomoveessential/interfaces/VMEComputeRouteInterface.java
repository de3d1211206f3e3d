package com.renlevex.visiomoveessential.interfaces;

import android.location.Location;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.model.VMEPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** 
 * This class allows you to compute a route between two or more points.
 * 
 */
public interface VMEComputeRouteInterface {
	
	/** 
     * This interface defines a callback to listen to the computeRoute method
     *         results.
     * 
     */
    public interface ComputeRouteCallback  {
        /** 
         * Callback used when the computeRoute request is successful
        * @param mapView Map instance
        * @param request Request used to find route
        * @param result Result of the request
         */
        public boolean computeRouteDidFinish(VMEMapView mapView, RouteRequest request, RouteResult result);
        /** 
         * Callback used when the computeRoute request fails.
         * 
        * @param mapView Map instance
        * @param request Request used to find route
        * @param error Error message
         */
        public void computeRouteDidFail(VMEMapView mapView,  RouteRequest request, String error);
    }
    
    /** 
     *  Represents the result of a route computation
     * 
     */
    public class RouteResult {
        /** 
         * Constructor
         * @param destinations the list of destinations of the computed route
         * @param duration the duration of the computed route
         * @param length the length of the computed route
         */
        public RouteResult (Collection<Object> destinations, double duration, double length) {
            // Destinations are copied into a new list, so later changes to the caller's collection
            // do not affect the result; a null collection throws here.
            this.destinations = new ArrayList<>();
            for (Object destination : destinations) {
                this.destinations.add(destination);
            }
            // duration and length are stored unchecked; this class sets no units or range for
            // them.
            this.duration = duration;
            this.length = length;
        }
        /** 
         * Update the duration of the route
         * @param duration the duration of the route
         */
        public void setDuration(double duration) {
            this.duration = duration;
        }
        /** 
         * Get the duration of the route
         * @return the duration of the route
         */
        public double getDuration() {
            return duration;
        }
        /** 
         * Update the length of the route
         * @param length the length of the route
         */
        public void setLength(double length) {
            this.length = length;
        }
        /** 
         * Get the length of the route
         * @return the length of the route
         */
        public double getLength() {
            return length;
        }
        /** 
         * Get the destinations of the route
         * @return the list of destinations of the route
         */
        public List<Object> getDestinations(){
            // Read-only view of the live list: callers cannot modify it through the view, but it
            // reflects changes made through the field.
            return Collections.unmodifiableList(destinations);
        }
        private double duration;
        private double length;
        /**
         * Package-private, so code in this package can modify destinations directly despite the
         * read-only getter.
         */
        List<Object> destinations;
    }
    
    /** 
     * Choose between different request type for route computation
     * 
     */
    enum RouteRequestType {
        /** 
         * The shortest route
         */
        SHORTEST,
        /** 
         * The fastest route
         */
        FASTEST
    }
    /** 
     * This enumeration represents a route destination order, i.e. the order in which the destinations are followed to compute the route. 
     * 
     */
    enum RouteDestinationsOrder {
        /** 
         * The destinations are followed in the order given by the user. 
         */
        IN_ORDER,
        /** 
         * The destinations are followed in an optimal order. 
         */
        OPTIMAL,
        /** 
         * The destinations are followed in an optimal order, finishing on the last destination. 
         */
        OPTIMAL_FINISH_ON_LAST,
        /** 
         * The closest destination is followed first, then the closest one from it, and so on. 
         */
        CLOSEST
    }
    /** 
     * This class represents a route request
     * 
     */
    public class RouteRequest{
        /** 
         * Constructor
         * @param requestType the type of the request
         * @param destinationOrder the order in which the destinations are followed
         */
        public RouteRequest(RouteRequestType requestType, RouteDestinationsOrder destinationOrder) {
            // Delegates with accessible set to false.
            this(requestType, destinationOrder, false);
        }
        /** 
         * Constructor
         * @param requestType the type of the request
         * @param destinationOrder the order in which the destinations are followed
         * @param accessible boolean indicating if the computation of the route should take into account the accessibility constraint
         */
        public RouteRequest(RouteRequestType requestType, RouteDestinationsOrder destinationOrder, boolean accessible) {
            this.accessible = accessible;
            this.destinationsOrder = destinationOrder;
            this.requestType = requestType;
            // A LinkedList backs the destinations, so index-based remove, set and get each walk
            // the list.
            this.destinations = new LinkedList<>();
        }
        /** 
         * Backward compatible constructor
         * @param accessible boolean indicating if the computation of the route should take into account the accessibility constraint
         * @param optimal ignored
         */
        @Deprecated
        public RouteRequest(boolean accessible, boolean optimal) {
            // Deprecated form: optimal is not read; the order is always IN_ORDER and the type
            // always FASTEST.
            this.accessible = accessible;
            this.destinationsOrder = RouteDestinationsOrder.IN_ORDER;
            this.requestType = RouteRequestType.FASTEST;
            this.destinations = new LinkedList<>();
        }
        /** 
         * Constructor
         * @param routeRequest the route request to copy
         */
        public RouteRequest(RouteRequest routeRequest) {
            // Copy constructor: order, type and accessibility are taken through the getters before
            // origin and destinations are copied.
            this(routeRequest.getRequestType(), routeRequest.getRouteDestinationOrder(), routeRequest.isAccessible());
            // origin is shared by reference, whereas position destinations below are duplicated.
            this.origin = routeRequest.getOrigin();
            for (Object dest : routeRequest.getDestinations()) {
                // Only VMEPosition and String destinations survive the copy; positions are
                // duplicated, strings shared, and any other type added through addDestinations or
                // replaceDestination is dropped.
                if (dest instanceof VMEPosition) {
                    this.destinations.add(new VMEPosition((VMEPosition) dest));
                } else if (dest instanceof String) {
                    this.destinations.add(dest);
                }
            }
        }
        /** 
         * This method adds a position destination to the request.
         * @param position the destination
         */
        public void addDestination(VMEPosition position){
            this.destinations.add(position);
        }
        /** 
         * This method adds a destination identifier to the request.
         * @param placeId the destination
         */
        public void addDestination(String placeId){
            this.destinations.add(placeId);
        }
        /**
         * Adds without type checks, so any object can enter the list; a null collection throws.
         */
        public void addDestinations(Collection<Object> destinations){
            this.destinations.addAll(destinations);
        }
        /** 
         * This method removes the destination at this given index
        * @param index the index where the element should be removed
         */
        public void removeDestinationAtIndex (int index){
            // The int parameter selects List.remove(int), removing by position; an index outside
            // 0..size-1 throws IndexOutOfBoundsException and later destinations shift down by one.
            this.destinations.remove(index);
        }
        /** 
         * This method replaces one of the destinations present in the request
        * @param index the index where the element should be replaced
        * @param destination the new destination
         */
        public void replaceDestination (int index, Object destination){
            // Same index range as removal; any object type is accepted, not only identifiers.
            this.destinations.set(index, destination);
        }
        /** 
         * This method removes all the destinations of the request
         *         
         */
        public void removeAllDestinations (){
            this.destinations.clear();
        }
        /** 
         * This method gets the list of the destinations set for this route computation
         *         
         * @return the list of the destinations
         */
        public List<Object> getDestinations() {
            // Read-only view over the live list: later additions through this request show up in
            // it.
            return Collections.unmodifiableList(this.destinations);
        }
        /** 
         * This method returns the origin of the RouteRequest.
         * 
         * @return the origin of the route request
         */
        public Object getOrigin(){
            // Returns null until a setOrigin overload is called; it is then a VMEPosition, String
            // or Location, depending on which overload was used.
            return origin;
        }
        /** 
         * This method sets the origin of the route computation with a position
         *         
         * @param position a position object that represents the origin of the route computation
         */
        public void setOrigin(VMEPosition position){
            this.origin = position;
        }
        /** 
         * This method sets the origin of the route computation with an identifier
         *         
         * @param placeId an identifier that represents the origin of the route computation
         */
        public void setOrigin(String placeId){
            this.origin = placeId;
        }
        /** 
         * This method sets the origin of the route computation with a location
         * @param origin a location object that represents the origin of the route computation
         *         
         */
        @Deprecated
        public void setOrigin(Location origin){
            // Keeps the Android Location as is; it is not converted to a VMEPosition.
            this.origin = origin;
        }
        /**
         * This method sets the order in which the destinations are followed
         *         
         * @param destinationOrder the order of the destinations
         */
        public void setRouteDestinationOrder(RouteDestinationsOrder destinationOrder) {
            this.destinationsOrder = destinationOrder;
        }
        /**
         * This method gets the order in which the destinations are followed
         *         
         * @return the order of the destinations
         */
        public RouteDestinationsOrder getRouteDestinationOrder() {
            return this.destinationsOrder;
        }
        public void setRequestType(RouteRequestType requestType) {
            this.requestType = requestType;
        }
        public RouteRequestType getRequestType() {
            return this.requestType;
        }
        public void setAccessible(boolean accessible) {
            this.accessible = accessible;
        }
        public boolean isAccessible() {
            return this.accessible;
        }
        /**
         * Always returns false; the value given to setOptimal is discarded.
         */
        @Deprecated
        public boolean isOptimal() {
            return false;
        }
        @Deprecated
        public void setOptimal(boolean optimal) {
        }
        
        private RouteDestinationsOrder destinationsOrder;
        private Object origin;
        private boolean accessible;
        /**
         * May mix VMEPosition, String and any object added through addDestinations or
         * replaceDestination.
         */
        private List<Object> destinations;
        private RouteRequestType requestType;
    }
    
    /** 
     * Compute a route based on the route query specified
    * @param request the RouteRequest to process
    * @param callback a ComputeRouteCallback to perform when the computation task is done
     */
    void computeRoute(RouteRequest request, ComputeRouteCallback callback);
}
