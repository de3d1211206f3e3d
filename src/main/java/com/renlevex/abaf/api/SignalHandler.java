/*
 * Kept at run time and allowed on types only; signal() holds a class literal limited to
 * AbstractSignal subclasses, not the string name that @Signal gives.
 */
package com.renlevex.abaf.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an inner SignalListener class of a component as the handler of one signal class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SignalHandler {
	Class<? extends AbstractSignal> signal();
}
