package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/** 
 * This class represents the DatasetSelectedSignal.
 */
@Signal(name = "DatasetSelected")
public class DatasetSelectedSignal extends AbstractSignal {
    
}
