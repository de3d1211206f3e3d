package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;
import com.renlevex.visiomoveessential.signals.ComputeRouteFinishSignal;
import com.renlevex.visiomoveessential.signals.ComputeRouteRequestSignal;
import com.renlevex.visiomoveessential.signals.RouteSelectedSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Computes a route between a start point and a different destination(s).
 * 
 * The difference with the controllers in charge of displaying the route within
 * the map is that we don't care of the current routes. It exposes a single API
 * ( method {@link #computeRoute(RouteRequest, ComputeRouteCallback)}) that may
 * be used to compute the shortest routes between a start and destination.
 * <p>
 * This API is a convenient way to gather informations about a route without
 * overwriting the current route.
 * <p>
 * Indeed, {@link #computeRoute(RouteRequest, ComputeRouteCallback)} accepts a
 * callback that is notified of the result.
 * <p>
 * In order to avoid passing callback to handlers, the request carries the
 * identifier of this component so that only its own results are handled.
 */

@Component
public class RouteComputeController extends SignalComponent implements VMEComputeRouteInterface {

   /**
    * Handles route results
    */
   @SignalHandler(signal = ComputeRouteFinishSignal.class)
   public class RouteResultHandler extends SignalListener<ComputeRouteFinishSignal> {
      @Override
      public void handleSignal(ComputeRouteFinishSignal msg) {
         // Results carry the uuid of the component that sent the request. Results for other
         // components are ignored here.
         if (msg.requestId == uuid) {
            // A result for one of our requests has been received
            if ((msg.route == null) || (!msg.route.isValid())) {
               // The routing operation failed
               if (msg.callback != null) {
                  msg.callback.computeRouteDidFail(mapView, msg.request, msg.message);
               }
            } else {
               // We have a valid route
               if (msg.callback != null) {
                  // Destinations are taken from the updated request rather than the original one.
                  final RouteResult routeResult = new RouteResult(msg.updatedRequest
                          .getDestinations(), msg.route.getDuration(), msg.route.getLength());
                  final boolean showRoute = msg.callback.computeRouteDidFinish(mapView,
                                                                                  msg.request,
                                                                                  routeResult);
                  // A true return from the callback publishes a RouteSelectedSignal carrying the
                  // request and route.
                  if (showRoute) {
                     dispatcher.sendSignal(new RouteSelectedSignal(msg.request, msg.route));
                  }
               }
            }
         }
      }
   }

   public RouteComputeController(AppRuntime appRuntime, JSONObject config) throws JSONException {
      super(appRuntime, config);
   }

   /** The view whose callbacks this bridge calls; VMEMapView.loadMap sets it. */
   private com.renlevex.visiomoveessential.VMEMapView mapView;

   public void setMapView(com.renlevex.visiomoveessential.VMEMapView mapView) {
      this.mapView = mapView;
   }

   @Override
   public void computeRoute(VMEComputeRouteInterface.RouteRequest request,
           VMEComputeRouteInterface.ComputeRouteCallback callback) {
      // The callback is not called here. It travels with the signal and is invoked when a
      // ComputeRouteFinishSignal tagged with this uuid arrives.
      dispatcher.sendSignal(new ComputeRouteRequestSignal(uuid, request, callback));
   }
}
