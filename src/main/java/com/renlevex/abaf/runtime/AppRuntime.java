/*
 * Builds an application from a JSON descriptor: its top-level components, each made by the
 * ComponentFactory, and a state machine of states with transitions triggered by signals. Signals
 * are queued through an Android Handler on the main looper, so each one is handled on that thread
 * in the order it was sent. Handling a signal first calls every listener registered for its exact
 * class, then looks up a transition from the current state; if one matches, a StateSignal is
 * queued and the current state moves on. Components register their listeners while being
 * constructed, and start() is called afterwards to announce the initial state.
 */
package com.renlevex.abaf.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renlevex.abaf.api.AbstractComponent;
import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.error.ListenerException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRuntime {

	final ComponentFactory componentFactory;

	private HashMap<String, AbstractComponent> components = new HashMap<String, AbstractComponent>();

	/**
	 * Keyed by exact signal class: lookup uses getClass(), so a subclass signal does not reach
	 * listeners registered for its superclass.
	 */
	private HashMap<Class<? extends AbstractSignal>, List<SignalListener>> signalListeners = new HashMap<Class<? extends AbstractSignal>, List<SignalListener>>();

	private Serializable currentState;

	// State machine
	private HashMap<String, Serializable> states;

	/**
	 * Source state to (signal class to target state); source keys are the state objects from
	 * states, compared with equals.
	 */
	private HashMap<Object, HashMap<Class<? extends AbstractSignal>, Serializable>> transitions = new HashMap<Object, HashMap<Class<? extends AbstractSignal>, Serializable>>();

	private HashMap<String, Class<? extends AbstractSignal>> signalClasses;

	private class SignalCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {

			Object obj = msg.obj;

			// Messages that carry no signal are treated as handled and ignored.
			if ((obj == null) || !(obj instanceof AbstractSignal)) {
				return true;
			}

			AbstractSignal signal = (AbstractSignal) obj;

			// Send signal to listeners
			@SuppressWarnings("unchecked")
			Class<AbstractSignal> signalClass = (Class<AbstractSignal>) signal
					.getClass();

			// Listeners run synchronously, in registration order, before the state machine sees
			// the signal.
			List<SignalListener> listeners = signalListeners.get(signalClass);
			if (listeners != null) {
				for (SignalListener<AbstractSignal> listener : listeners) {
					listener.dispatch(signalClass.cast(signal));
				}
			}

			// Handle FSM
			HashMap<Class<? extends AbstractSignal>, Serializable> transitionsSet = transitions
					.get(currentState);
			if (transitionsSet != null) {
				Serializable newState = transitionsSet.get(signalClass);
				if (newState != null) {
					// FSM transitioning, notify it
					AppRuntime.this.sendSignal(new StateSignal(currentState,
							newState));
					// The StateSignal above is only queued, so its listeners run in a later
					// message and already see currentState set to newState; its from field keeps
					// the old state.
					currentState = newState;
				}
			}

			return true;
		};
	}

	private final Handler handler;

	private Context context;

	public AppRuntime(
			Context context,
			HashMap<String, Class<? extends AbstractComponent>> componentClasses,
			HashMap<String, Class<? extends AbstractSignal>> signalClasses,
			HashMap<String, Serializable> states, Class fsmSpecificProcessor,
			JSONObject appDescriptor) {
		this.context = context;
		componentFactory = new ComponentFactory(componentClasses, signalClasses);

		// Signal classes must be set before components are built, because SignalComponent
		// constructors read them through getSignalClasses().
		this.signalClasses = signalClasses;
		this.states = states;

		// Created before the components so their constructors can already send signals through it.
		handler = new Handler(this.context.getMainLooper(),
				new SignalCallback());

		JSONArray subcomponents = appDescriptor.optJSONArray("components");
		if (subcomponents != null) {
			for (int i = 0; i < subcomponents.length(); i++) {
				JSONObject subcomponentDescriptor = subcomponents
						.optJSONObject(i);
				if (subcomponentDescriptor != null) {
					AbstractComponent componentInstance = componentFactory
							.createComponent(this, subcomponentDescriptor);
					// A null result from a failed factory call is stored too; a repeated id
					// replaces the earlier entry.
					components.put(subcomponentDescriptor.optString("id"),
							componentInstance);
				}
			}
		}

		// Load states & transitions from the app descriptor
		try {
			JSONObject fsmDecription = appDescriptor.optJSONObject("machine");
			// An unknown initialState name leaves currentState null.
			if (fsmDecription != null) {
				// Define initial state
				currentState = states
						.get(fsmDecription.optString("initialState"));

				// Define transitions
				JSONObject transitionsDef = fsmDecription
						.optJSONObject("transitions");
				if (transitionsDef != null) {
					Iterator<String> transitionIterator = transitionsDef.keys();
					while (transitionIterator.hasNext()) {
						String stateName = transitionIterator.next();
						// getJSONArray throws if a state's value is not an array, which ends
						// construction with the RuntimeException below.
						JSONArray transitions = transitionsDef
								.getJSONArray(stateName);
						registerTransitions(states.get(stateName), transitions);
					}
				}

			}
		}
		catch (JSONException e) {
			throw new RuntimeException("Error in state machine definition", e);
		}
	}

	/**
	 * Example: ["a","b"] returns child b of top-level component a; unlike
	 * AbstractComponent.getComponent, an empty path gives null.
	 */
	private AbstractComponent resolveComponent(String[] path) {
		AbstractComponent component = null;
		if (path.length > 0) {
			AbstractComponent currentComponent = components.get(path[0]);
			if (path.length == 1 || currentComponent == null) {
				component = currentComponent;
			}
			else {
				component = currentComponent.getComponent(Arrays.copyOfRange(
						path, 1, path.length));
			}
		}

		return component;
	}

	private void registerTransitions(Object originalState, JSONArray transitions) {
		HashMap<Class<? extends AbstractSignal>, Serializable> transitionsHashMap = this.transitions
				.get(originalState);
		// Only the first registration for a state object is kept; a later call for the same state
		// is ignored.
		if (transitionsHashMap == null) {
			transitionsHashMap = new HashMap<Class<? extends AbstractSignal>, Serializable>();
			// Example: [{"signal":"Tap","newState":"busy"}] maps the class registered as Tap to
			// states.get("busy"). A non-object element, a missing key or an unknown newState drops
			// that entry.
			for (int i = 0; i < transitions.length(); i++) {
				try {
					JSONObject transition = transitions.getJSONObject(i);
					if (transition != null) {
						String signalName = transition.getString("signal");
						Class<? extends AbstractSignal> signal = signalClasses
								.get(signalName);
						Serializable newState = states.get(transition
								.getString("newState"));
						if ((signalName != null) && (newState != null)) {
							transitionsHashMap.put(signal, newState);
						}
					}
				}
				catch (Exception e) {
					// Malformed transitions are skipped
				}
			}

			this.transitions.put(originalState, transitionsHashMap);
		}
	}

	public AbstractComponent getComponent(String path) {
		return resolveComponent(path.split("\\."));
	}

	public void disposeComponents() {
		for (Map.Entry<String, AbstractComponent> componentEntry : components
				.entrySet()) {
			AbstractComponent component = componentEntry.getValue();
			if (component != null) {
				component.dispose();
			}
		}
		// After clearing, getComponent returns null for every path.
		components.clear();
	}

	public void sendSignal(AbstractSignal signal) {
		// The signal is always handled later on the main looper, never inside this call, even when
		// called from that thread.
		Message msg = handler.obtainMessage();
		msg.obj = signal;
		handler.sendMessage(msg);
	}

	/**
	 * The signal class comes from the listener's SignalHandler annotation; one occurrence of the
	 * listener is removed from that class's list.
	 */
	public void removeListener(SignalListener listener)
			throws ListenerException {
		SignalHandler annotation = listener.getClass().getAnnotation(
				SignalHandler.class);
		Class<? extends AbstractSignal> signalClass = annotation.signal();
		List<SignalListener> listeners = signalListeners.get(signalClass);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Duplicates are allowed: a listener added twice is called twice for each signal.
	 */
	public void addListener(SignalListener listener,
			Class<? extends AbstractSignal> signalClass) {
		List<SignalListener> listeners = signalListeners.get(signalClass);
		if (listeners == null) {
			listeners = new LinkedList<SignalListener>();
			signalListeners.put(signalClass, listeners);
		}
		listeners.add(listener);

	}

	/**
	 * Runs r on the main looper thread, in the same queue as signals.
	 */
	public void post(Runnable r) {
		handler.post(r);
	}

	public Context getContext() {
		return context;
	}

	public HashMap<String, Class<? extends AbstractSignal>> getSignalClasses() {
		return signalClasses;
	}

	/**
	 * from is null to mark the initial entry; this signal itself causes a transition only if the
	 * initial state has one keyed by StateSignal.
	 */
	public void start() {
		sendSignal(new StateSignal(null, currentState));
	}
}
