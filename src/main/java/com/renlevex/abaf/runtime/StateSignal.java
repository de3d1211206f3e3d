/*
 * Signal the runtime queues on each state change, with the old and new state; from is null for
 * start().
 */
package com.renlevex.abaf.runtime;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

import java.io.Serializable;

@Signal(name="State")
public class StateSignal extends AbstractSignal {
	
	public Serializable from;
	public Serializable to;
	
	public StateSignal() {
		
	}
	
	public StateSignal(Serializable from, Serializable to) {
		this.from = from;
		this.to = to;
	}
	
}
