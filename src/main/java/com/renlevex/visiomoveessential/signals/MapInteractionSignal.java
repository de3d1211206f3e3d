package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/** 
 * Represents the MapInteractionSignal. Signal sent
 *          when the user has interacted with the map.
 */
@Signal(name = "MapInteraction")
public class MapInteractionSignal  extends AbstractSignal{
}
