package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/** 
 * This class represents the InstructionSignal. It carries the identifier of a chosen navigation instruction
 */
@Signal(name = "Instruction")
public class InstructionSignal  extends AbstractSignal{
    /**
     * Same long identifier type as InstructionRequestSignal.instructionId; the constructor stores
     * it without any check.
     */
    public long instructionId;
    /** 
     * Constructor
     * @param instructionId the instruction identifier of the chosen instruction
     */
    public InstructionSignal(long instructionId) {
        this.instructionId = instructionId;
    }
}
