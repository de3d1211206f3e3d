package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/** 
 * This class represents the FrameDrawnSignal. It notifies that a frame has been drawn.
 */
@Signal(name = "FrameDrawn")
public class FrameDrawnSignal  extends AbstractSignal{
}
