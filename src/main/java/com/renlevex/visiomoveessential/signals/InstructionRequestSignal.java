package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/** 
 * This class represents the InstructionRequestSignal. It requests a navigation instruction
 */
@Signal(name = "InstructionRequest")
public class InstructionRequestSignal  extends AbstractSignal{
    /**
     * Plain long with no range check; zero or negative values are stored as given.
     */
    public long instructionId;
    /** 
     * Constructor
     * @param instructionId The identifier of the instruction to request
     */
    public InstructionRequestSignal(long instructionId) {
        this.instructionId = instructionId;
    }
}
