package com.renlevex.abaf.api;

/**
 * Listeners are looked up by a signal's exact class, not its superclasses.
 */
public abstract class AbstractSignal {

	// This is the base class for all signals
	// This class is abstract and shall not be instantiated
}
