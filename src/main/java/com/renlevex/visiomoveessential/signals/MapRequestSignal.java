/*
 * Carries no data; only its MapRequest signal name conveys meaning.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

@Signal(name = "MapRequest")
public class MapRequestSignal  extends AbstractSignal{

}
