/*
 * Instantiates components by reflection: the descriptor's "class" name picks a registered
 * component class, whose public (AppRuntime, JSONObject) constructor receives the runtime and the
 * whole descriptor.
 */
package com.renlevex.abaf.runtime;

import android.util.Log;

import com.renlevex.abaf.api.AbstractComponent;
import com.renlevex.abaf.api.AbstractSignal;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.json.JSONObject;

public class ComponentFactory {

	private final HashMap<String, Class<? extends AbstractComponent>> componentClasses;

	private final HashMap<String, Class<? extends AbstractSignal>> signalClasses;

	public ComponentFactory(
			HashMap<String, Class<? extends AbstractComponent>> componentClasses,
			HashMap<String, Class<? extends AbstractSignal>> signalClasses) {
		super();
		this.componentClasses = componentClasses;
		this.signalClasses = signalClasses;

	}

	public AbstractComponent createComponent(AppRuntime appRuntime,
			JSONObject componentDescriptor) {

		String type = componentDescriptor.optString("class");

		String id = componentDescriptor.optString("id");

		AbstractComponent component;

		// Any failure, such as an unregistered class name (clazz is null), a missing constructor
		// or an exception from the constructor, is logged and gives a null result, so callers must
		// accept null.
		try {
			Class<? extends AbstractComponent> clazz = componentClasses
					.get(type);
			Constructor<?> constructor = clazz
					.getConstructor(new Class[] { AppRuntime.class,
							JSONObject.class });

			component = (AbstractComponent) constructor.newInstance(new Object[] {
					appRuntime, componentDescriptor });
		}
		catch (Throwable e) {
			component = null;
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), "Could not load component class: " + type + "\n Exception: " + e.getMessage());
		}

		return component;
	}

}
