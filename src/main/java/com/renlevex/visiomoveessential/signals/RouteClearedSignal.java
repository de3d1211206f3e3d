/*
 * Signal with no payload; only its type carries the event, so the no-argument constructor sets
 * nothing.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * This class represents the RouteClearedSignal. It notifies that the current route was cleared.
 */
@Signal(name = "RouteCleared")
public class RouteClearedSignal extends AbstractSignal {
    public RouteClearedSignal() {
    }
}
