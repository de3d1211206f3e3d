/*
 * Checked exception declared by AppRuntime.removeListener; it carries no message or cause.
 */
package com.renlevex.abaf.runtime.error;

public class ListenerException extends Exception {

	public ListenerException() {
		super();
	}

}
