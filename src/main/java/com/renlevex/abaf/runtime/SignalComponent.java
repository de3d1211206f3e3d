/*
 * Base for components that react to signals. The constructor reads the descriptor's "handles"
 * list; for each signal name it finds an inner class of the concrete component annotated with
 * SignalHandler for that signal, instantiates it and registers it with the AppRuntime. It then
 * builds the child components listed under "components" through the runtime's factory. dispose()
 * undoes both, disposing children first and then unregistering the listeners it added.
 */
package com.renlevex.abaf.runtime;

import android.util.Log;

import com.renlevex.abaf.api.AbstractComponent;
import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.error.ListenerException;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SignalComponent extends AbstractComponent{

	// Parent app runtime
	public AppRuntime dispatcher;
	
	protected UUID uuid = UUID.randomUUID();

	private HashMap<Class<? extends AbstractSignal>, SignalListener> signalListeners=new HashMap<Class<? extends AbstractSignal>, SignalListener>();

	protected SignalComponent(AppRuntime dispatcher, JSONObject componentDescriptor) throws JSONException {
		this.dispatcher = dispatcher;

		// A missing id throws JSONException out of the constructor, so ComponentFactory returns
		// null for this component.
		String componentId = componentDescriptor.getString("id");
		
		// Init listeners...
		JSONArray listenersArray = componentDescriptor.optJSONArray("handles");

		if (listenersArray != null) {
			for (int j = 0; j < listenersArray.length(); j++) {
				try {
					JSONObject listenerDescriptor = listenersArray
							.getJSONObject(j);
					String signalName = listenerDescriptor.optString("signal");
					Class signalClass = this.dispatcher.getSignalClasses().get(
							signalName);
					
					if(signalClass == null) {
						Log.e("VgAfRuntime", "Could not register listener in component "+componentId+"\n" +
								"No such signal "+signalName);
						continue;
					}
					
					boolean handlerFound=false;
					// Only classes declared in the concrete subclass are searched; the first one
					// that matches and extends SignalListener wins.
					SIGNAL_HANDLER_SEARCH:for(Class<?> handlerClass: this.getClass().getDeclaredClasses()) {
						SignalHandler handlerAnnotation=handlerClass.getAnnotation(SignalHandler.class);
						if((handlerAnnotation!=null)&&(handlerAnnotation.signal()==signalClass)) {
							// Looks for the constructor an inner class gets with its enclosing
							// instance as parameter; a static nested handler has none, so the
							// entry ends in the catch below.
							Constructor<?> ctor=handlerClass.getDeclaredConstructor(new Class[]{this.getClass()});
							Object handler=ctor.newInstance(new Object[] {this});
							
							if(handler instanceof SignalListener) {
								SignalListener listener = (SignalListener) handler;
								this.signalListeners.put(signalClass, listener);
								this.dispatcher.addListener(listener, signalClass);
								handlerFound=true;
								break SIGNAL_HANDLER_SEARCH;
							}
						}
					}
					
					if(!handlerFound) {
						Log.e("VgAfRuntime", "Could not register listener in component "+componentId+"\n" +
								"No handler for signal "+signalName+" found");
						continue;
					}
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("VgAfRuntime", "Could not register listener in component "+componentId+"\n" +
							e.getMessage());
				}

			}
		}
		
		JSONArray childs = componentDescriptor.optJSONArray("components");
		
		if (childs != null) {
			for (int i = 0; i < childs.length(); i++) {
				try {
					JSONObject child = childs.getJSONObject(i);
					// A child that fails to build is stored as null under its id, and dispose()
					// skips it; an entry without an id is logged and skipped.
					mComponents.put(child.getString("id"),
							this.dispatcher.componentFactory
									.createComponent(this.dispatcher, child));
				}
				catch(Throwable e) {
					e.printStackTrace();
					Log.e("VgAfRuntime", "Could not register listener in component "+componentId+"\n" +
							e.getMessage());
				}
			}
		}
		
	}
	
	@Override
	public void dispose() {
		for(AbstractComponent component : mComponents.values()) {
			if(component!=null) {
				component.dispose();
			}
		}
		mComponents.clear();
		for(SignalListener listener : signalListeners.values()) {
			try {
				dispatcher.removeListener(listener);
			} catch (ListenerException e) {
				// ignored
			}
		}
		signalListeners.clear();
		
	}

}
