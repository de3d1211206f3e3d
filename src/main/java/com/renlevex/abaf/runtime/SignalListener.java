/*
 * Turns the runtime's untyped dispatch into a typed handleSignal call; the cast to T is unchecked.
 */
package com.renlevex.abaf.runtime;

import com.renlevex.abaf.api.AbstractSignal;

public abstract class SignalListener<T> {

	public void dispatch(AbstractSignal signal) {
		@SuppressWarnings("unchecked")
		T s = (T) signal;
		handleSignal(s);
	}

	public abstract void handleSignal(T signal);

}
