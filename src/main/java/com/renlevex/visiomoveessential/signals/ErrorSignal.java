package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/** 
 * This class represents the ErrorSignal. It carries an error message.
 */
@Signal(name = "Error")
public class ErrorSignal  extends AbstractSignal{
    public String message;
    /**
     * Leaves message null; only the one-argument constructor sets it.
     */
    public ErrorSignal(){
    }
    public ErrorSignal(String error) {
        this.message = error;
    }
}
