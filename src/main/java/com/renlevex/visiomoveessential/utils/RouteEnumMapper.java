/*
 * Translates the route option enums of VMEComputeRouteInterface into the matching
 * VgIRouteDestinationsOrder and VgIRouteRequestType values through two static lookup tables. Both
 * tables are filled once in the static initializer, which runs before either lookup method can be
 * called, and the methods only read them afterwards.
 */
package com.renlevex.visiomoveessential.utils;

import com.renlevex.libVisioMove.VgIRouteDestinationsOrder;
import com.renlevex.libVisioMove.VgIRouteRequestType;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;

import java.util.HashMap;

public class RouteEnumMapper {
    private static HashMap<VMEComputeRouteInterface.RouteDestinationsOrder, VgIRouteDestinationsOrder> destinationsOrderMap = new HashMap<>();
    private static HashMap<VMEComputeRouteInterface.RouteRequestType, VgIRouteRequestType> requestTypeMap;

    static {
        destinationsOrderMap.put(VMEComputeRouteInterface.RouteDestinationsOrder.CLOSEST, VgIRouteDestinationsOrder.eClosest);
        destinationsOrderMap.put(VMEComputeRouteInterface.RouteDestinationsOrder.IN_ORDER, VgIRouteDestinationsOrder.eInOrder);
        destinationsOrderMap.put(VMEComputeRouteInterface.RouteDestinationsOrder.OPTIMAL, VgIRouteDestinationsOrder.eOptimal);
        destinationsOrderMap.put(VMEComputeRouteInterface.RouteDestinationsOrder.OPTIMAL_FINISH_ON_LAST, VgIRouteDestinationsOrder.eOptimalFinishOnLast);

        requestTypeMap = new HashMap<>();
        requestTypeMap.put(VMEComputeRouteInterface.RouteRequestType.FASTEST, VgIRouteRequestType.eFastest);
        requestTypeMap.put(VMEComputeRouteInterface.RouteRequestType.SHORTEST, VgIRouteRequestType.eShortest);
    }

    /**
     * HashMap.get returns null for a null order or for any constant not put in the table above;
     * four orders are mapped.
     */
    public static VgIRouteDestinationsOrder toVgDestinationsOrder(VMEComputeRouteInterface.RouteDestinationsOrder order){
        return destinationsOrderMap.get(order);
    }

    /**
     * Only FASTEST and SHORTEST are put in the table, so any other value, or null, gives null.
     */
    public static VgIRouteRequestType toVgRequestType(VMEComputeRouteInterface.RouteRequestType type){
        return  requestTypeMap.get(type);
    }
}
