package com.renlevex.abaf.api;

import java.util.Arrays;
import java.util.HashMap;

public abstract class AbstractComponent {
	public abstract void dispose();

	protected HashMap<String, AbstractComponent> mComponents = new HashMap<String, AbstractComponent>();

	public AbstractComponent getComponent(String path) {
		String[] pathElements = path.split("\\.");
		return this.getComponent(pathElements);
	}

	/**
	 * Resolves one child per element, e.g. ["a","b"] returns child b of child a. An empty array
	 * returns this component, and a missing or unbuilt child on the way gives null.
	 */
	public AbstractComponent getComponent(String[] pathElements) {
		if (pathElements.length > 0) {
			AbstractComponent currentComponent = mComponents
					.get(pathElements[0]);
			if (pathElements.length == 1 || currentComponent == null) {
				return currentComponent;
			}
			return currentComponent.getComponent(Arrays.copyOfRange(
					pathElements, 1, pathElements.length));
		}
		return this;
	}

}
