/*
 * Kept at run time and allowed on types only, so reflection can read name() from a signal class.
 */
package com.renlevex.abaf.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a signal class; the name is the one the app descriptor uses ("handles" and transitions).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Signal {
	String name();
}
